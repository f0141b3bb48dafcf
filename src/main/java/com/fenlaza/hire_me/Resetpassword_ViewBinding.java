/*
 * Connects a Resetpassword activity to its views. The constructor fills the activity's picker,
 * email and label fields and wires the back and reset buttons to goBack and onResetPassword.
 * unbind undoes this once.
 */
package com.fenlaza.hire_me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlaza.hire_me.hbb20.CountryCodePicker;

public class Resetpassword_ViewBinding implements Unbinder {
  private Resetpassword target;

  private View goBackView;

  private View resetPasswordView;

  public Resetpassword_ViewBinding(Resetpassword target) {
    // With no root given, the lookups search the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public Resetpassword_ViewBinding(final Resetpassword target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field or method, if the id is absent or the view has
    // another type.
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.signin_phone, "field 'etPhone'", EditText.class);
    target.labelField = Utils.findRequiredViewAsType(source, R.id.labelField, "field 'labelField'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rp_go_back, "method 'goBack'");
    goBackView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap reaches the target
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rp_bt_reset_password, "method 'onResetPassword'");
    resetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onResetPassword(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    Resetpassword target = this.target;
    // The target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ccp = null;
    target.etPhone = null;
    target.labelField = null;

    goBackView.setOnClickListener(null);
    goBackView = null;
    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;
  }
}
