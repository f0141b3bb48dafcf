/*
 * Binds UpdatePassword: it fills the two password fields and sends clicks on recancel and
 * edit_bt_save to onCancel and saveProfile through debouncing listeners. unbind then clears those
 * fields and listeners, and can run only once.
 */
package com.fenlaza.hire_me;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UpdatePassword_ViewBinding implements Unbinder {
  private UpdatePassword target;

  private View viewRecancel;

  private View viewEditBtSave;

  /**
   * Uses the window's decor view as the root, so ids are looked up across the whole activity
   * layout.
   */
  public UpdatePassword_ViewBinding(UpdatePassword activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public UpdatePassword_ViewBinding(final UpdatePassword target, View source) {
    this.target = target;

    View view;
    // A required lookup: it throws if the view is missing or is not an EditText, and the message
    // names the field it was filling.
    target.edit_new_password = Utils.findRequiredViewAsType(source, R.id.edit_new_password, "field 'edit_new_password'", EditText.class);
    target.edit_confirm_password = Utils.findRequiredViewAsType(source, R.id.edit_confirm_password, "field 'edit_confirm_password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.recancel, "method 'onCancel'");
    viewRecancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancel(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_bt_save, "method 'saveProfile'");
    viewEditBtSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.saveProfile(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    UpdatePassword target = this.target;
    // A second unbind throws, because the target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's fields so the bound views are no longer reachable through it after
    // unbind.
    target.edit_new_password = null;
    target.edit_confirm_password = null;

    viewRecancel.setOnClickListener(null);
    viewRecancel = null;
    viewEditBtSave.setOnClickListener(null);
    viewEditBtSave = null;
  }
}
