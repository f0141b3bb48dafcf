/*
 * Links the recancel view of a ViewDeliveryDetails screen to its onCancel method through a
 * debouncing click listener, and removes that link on unbind. The one-argument constructor
 * searches from the window's decor view, and findRequiredView fails if recancel is missing. unbind
 * may run only once; a second call throws IllegalStateException because target is already null.
 */
package com.fenlaza.hire_me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ViewDeliveryDetails_ViewBinding implements Unbinder {
    private ViewDeliveryDetails target;

    private View recancelView;

    public ViewDeliveryDetails_ViewBinding(ViewDeliveryDetails target) {
        this(target, target.getWindow().getDecorView());
    }

    public ViewDeliveryDetails_ViewBinding(final ViewDeliveryDetails target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.recancel, "method 'onCancel'");
        recancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancel(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ViewDeliveryDetails target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        recancelView.setOnClickListener(null);
        recancelView = null;

    }
}
