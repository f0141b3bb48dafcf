/*
 * Connects LanguageSelectionActivity's view fields and click handlers to the views under a root.
 * The constructor looks up each required view by id; ButterKnife throws if one is missing or has
 * the wrong type. It then assigns the fields and installs debounced listeners that forward to
 * onBackButtonTap, onAlertCancelButtonTap and onAlertOKButtonTap. It keeps the three clicked views
 * so unbind can remove their listeners, and unbind may run only once.
 */
package com.fenlaza.hire_me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LanguageSelectionActivity_ViewBinding implements Unbinder {
  private LanguageSelectionActivity target;

  private View viewBackButton;

  private View viewAlertCancel;

  private View viewAlertOk;

  /**
   * Uses the window decor view as the root, so lookups reach everything set by setContentView.
   */
  public LanguageSelectionActivity_ViewBinding(LanguageSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LanguageSelectionActivity_ViewBinding(final LanguageSelectionActivity target,
      View source) {
    this.target = target;

    View view;
    target.rgLanguage = Utils.findRequiredViewAsType(source, R.id.ln_rg_language, "field 'rgLanguage'", RadioGroup.class);
    target.rbEnglish = Utils.findRequiredViewAsType(source, R.id.ln_rbt_english, "field 'rbEnglish'", RadioButton.class);
    target.rltAlertLanguage = Utils.findRequiredViewAsType(source, R.id.ln_alert_language, "field 'rltAlertLanguage'", RelativeLayout.class);
    target.lltAlertLanguageConatiner = Utils.findRequiredViewAsType(source, R.id.ln_alert_language_container, "field 'lltAlertLanguageConatiner'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ln_bt_back, "method 'onBackButtonTap'");
    viewBackButton = view;
    // ButterKnife's debouncing listener drops further clicks until the main thread re-enables it,
    // so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonTap(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_alt_bt_cancel, "method 'onAlertCancelButtonTap'");
    viewAlertCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlertCancelButtonTap(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_alt_bt_ok, "method 'onAlertOKButtonTap'");
    viewAlertOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlertOKButtonTap(v);
      }
    });
  }

  @Override
  public void unbind() {
    LanguageSelectionActivity target = this.target;
    // The target is cleared right after this check, so a second unbind throws instead of touching
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgLanguage = null;
    target.rbEnglish = null;
    target.rltAlertLanguage = null;
    target.lltAlertLanguageConatiner = null;

    // Removing the listeners stops these views from holding references to the activity.
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
    viewAlertCancel.setOnClickListener(null);
    viewAlertCancel = null;
    viewAlertOk.setOnClickListener(null);
    viewAlertOk = null;
  }
}
