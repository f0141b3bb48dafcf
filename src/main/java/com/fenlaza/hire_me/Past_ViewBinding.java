/*
 * Wires clicks on the recancel view to Past.cancel through a debounced listener and removes that
 * listener in unbind; calling unbind twice throws.
 */
package com.fenlaza.hire_me;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Past_ViewBinding implements Unbinder {
  private Past target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View view2131297149;

  @UiThread
  public Past_ViewBinding(final Past target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no recancel view, so a missing view fails at bind
    // time.
    view = Utils.findRequiredView(source, R.id.recancel, "method 'cancel'");
    view2131297149 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131297149.setOnClickListener(null);
    view2131297149 = null;
  }
}
