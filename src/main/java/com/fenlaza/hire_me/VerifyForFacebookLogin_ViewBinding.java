/*
 * Binds a VerifyForFacebookLogin screen to its layout: the constructor looks up eight views by id,
 * stores them in the target's fields, and attaches click listeners on the cancel and facebookbns
 * views that call backfromScreen and continuefacebookSignUp. The two clicked views are kept in
 * fields so unbind can later detach their listeners. unbind clears everything once; a second call
 * throws.
 */
package com.fenlaza.hire_me;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlaza.hire_me.hbb20.CountryCodePicker;

public class VerifyForFacebookLogin_ViewBinding implements Unbinder {
  private VerifyForFacebookLogin target;

  private View view7f0900e2;

  private View view7f0901e6;

  public VerifyForFacebookLogin_ViewBinding(VerifyForFacebookLogin target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public VerifyForFacebookLogin_ViewBinding(final VerifyForFacebookLogin target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.mobileNo = Utils.findRequiredViewAsType(source, R.id.mobile_no, "field 'mobileNo'", EditText.class);
    target.last_name = Utils.findRequiredViewAsType(source, R.id.edit_last_name, "field 'last_name'", EditText.class);
    target.first_name = Utils.findRequiredViewAsType(source, R.id.name, "field 'first_name'", EditText.class);
    target.refId = Utils.findRequiredViewAsType(source, R.id.refId, "field 'refId'", EditText.class);
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    target.layoutCurrency = Utils.findRequiredViewAsType(source, R.id.layoutCurrency, "field 'layoutCurrency'", LinearLayout.class);
    // Bound as a plain View, so no type check is made.
    target.separatorCurrency = Utils.findRequiredView(source, R.id.separatorCurrency, "field 'separatorCurrency'");
    view = Utils.findRequiredView(source, R.id.cancel, "method 'backfromScreen'");
    view7f0900e2 = view;
    // Debouncing ignores rapid repeat taps, so one double tap does not run backfromScreen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backfromScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebookbns, "method 'continuefacebookSignUp'");
    view7f0901e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.continuefacebookSignUp();
      }
    });
  }

  @Override
  public void unbind() {
    VerifyForFacebookLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so any later unbind hits the guard above.
    this.target = null;

    target.email = null;
    target.mobileNo = null;
    target.last_name = null;
    target.first_name = null;
    target.refId = null;
    target.ccp = null;
    target.layoutCurrency = null;
    target.separatorCurrency = null;

    // Detaching listeners drops the anonymous classes' hold on the target.
    view7f0900e2.setOnClickListener(null);
    view7f0900e2 = null;
    view7f0901e6.setOnClickListener(null);
    view7f0901e6 = null;
  }
}
