/*
 * Connects EditProfileActivity's view fields and its two click handlers to views in a layout tree,
 * and later disconnects them. The constructor looks up every view by id, stores each one into the
 * activity's fields, and wires the cancel and save buttons to onCancel and saveProfile. unbind
 * clears those fields and listeners again. It must run once, after the views are no longer used.
 */
package com.fenlaza.hire_me;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is what marks the bindings as already cleared.
   */
  private EditProfileActivity target;

  /**
   * Kept only so unbind can detach the cancel listener; the activity has no field for this view.
   */
  private View recancelView;

  private View saveView;

  /**
   * Uses the window's decor view as the search root, so every id must exist somewhere in the
   * activity's content.
   */
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type, so a layout change fails here rather than later with a null field.
    target.editSwitch = Utils.findRequiredViewAsType(source, R.id.edit_switch, "field 'editSwitch'", Switch.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.edit_first_name, "field 'firstName'", EditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.edit_last_name, "field 'lastName'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'email'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.edit_mobile, "field 'mobile'", TextView.class);
    target.mobile_title = Utils.findRequiredViewAsType(source, R.id.mobile_title, "field 'mobile_title'", TextView.class);
    target.oldPassword = Utils.findRequiredViewAsType(source, R.id.edit_old_password, "field 'oldPassword'", EditText.class);
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.edit_new_password, "field 'newPassword'", EditText.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.edit_confirm_password, "field 'confirmPassword'", EditText.class);
    target.ratingBar1 = Utils.findRequiredViewAsType(source, R.id.ratingBar1, "field 'ratingBar1'", RatingBar.class);
    target.edit_email = Utils.findRequiredViewAsType(source, R.id.edit_email1, "field 'edit_email'", EditText.class);
    target.cahnegPasswordLayout = Utils.findRequiredViewAsType(source, R.id.edit_change_password_layout, "field 'cahnegPasswordLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.recancel, "method 'onCancel'");
    recancelView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so a quick double tap calls onCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_bt_save, "method 'saveProfile'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveProfile(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    // A second unbind call throws instead of failing silently, because target was nulled on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editSwitch = null;
    target.firstName = null;
    target.lastName = null;
    target.email = null;
    target.mobile = null;
    target.mobile_title = null;
    target.oldPassword = null;
    target.newPassword = null;
    target.confirmPassword = null;
    target.ratingBar1 = null;
    target.edit_email = null;
    target.cahnegPasswordLayout = null;

    // Removing the listeners stops the buttons from keeping the activity reachable through the
    // anonymous listener classes.
    recancelView.setOnClickListener(null);
    recancelView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
