package com.fenlaza.hire_me.custom.swipereveallayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers per row id whether its SwipeRevealLayout is open, so a recycled layout shows the
 * state of the row it is bound to.
 */
public class ViewBinderHelper {

    private final Set<String> openIds = new HashSet<>();

    public void bind(SwipeRevealLayout layout, final String id) {
        layout.stateListener = null;
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.stateListener = new SwipeRevealLayout.StateListener() {
            @Override
            public void onStateChanged(boolean opened) {
                if (opened) {
                    openIds.add(id);
                } else {
                    openIds.remove(id);
                }
            }
        };
    }
}
