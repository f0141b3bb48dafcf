/*
 * Binds Upcoming's recancel view so its clicks reach cancel through a debouncing listener, and
 * detaches that listener in unbind.
 */
package com.fenlaza.hire_me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Upcoming_ViewBinding implements Unbinder {
  private Upcoming target;

  private View viewRecancel;

  public Upcoming_ViewBinding(final Upcoming target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.recancel, "method 'cancel'");
    viewRecancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancel(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    Upcoming target = this.target;
    // unbind works once; a second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewRecancel.setOnClickListener(null);
    viewRecancel = null;
  }
}
