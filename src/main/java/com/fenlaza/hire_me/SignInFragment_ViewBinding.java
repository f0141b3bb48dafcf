/*
 * Connects a SignInFragment to its layout: sets Phone, Psw and labelField from the given view and
 * wires the sign-in button to signinDone. unbind clears those fields and the click listener, and
 * it may run only once.
 */
package com.fenlaza.hire_me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignInFragment_ViewBinding implements Unbinder {
  private SignInFragment target;

  private View signinDoneView;

  public SignInFragment_ViewBinding(final SignInFragment target, View source) {
    this.target = target;

    target.Phone = Utils.findRequiredViewAsType(source, R.id.signin_phone, "field 'Phone'", EditText.class);
    target.Psw = Utils.findRequiredViewAsType(source, R.id.signin_password, "field 'Psw'", EditText.class);
    target.labelField = Utils.findRequiredViewAsType(source, R.id.labelField, "field 'labelField'", TextView.class);
    signinDoneView = Utils.findRequiredView(source, R.id.signin_dones1, "method 'signinDone'");
    // The debouncing listener drops a repeat click that comes in while the previous one is still
    // being handled.
    signinDoneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signinDone();
      }
    });
  }

  @Override
  public void unbind() {
    SignInFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Phone = null;
    target.Psw = null;
    target.labelField = null;

    signinDoneView.setOnClickListener(null);
    signinDoneView = null;
  }
}
