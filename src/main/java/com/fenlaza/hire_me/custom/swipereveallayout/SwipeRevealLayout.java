/*
 * Implements a swipe-to-reveal row. Child 0 is pinned to the right edge, and child 1 is laid out
 * over it, shifted left by up to child 0's measured width. A ViewDragHelper drags only child 1
 * horizontally, and computeScroll keeps its settle animation running frame by frame. The opened
 * flag decides the resting position: it is set on release or by open and close, and reported
 * through stateListener. With fewer than two children, no child is measured or laid out.
 */
package com.fenlaza.hire_me.custom.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

/**
 * Holds two children: the first (the secondary, action view) lies underneath at the right edge,
 * the second (the main view) on top. Dragging the main view to the left reveals the secondary.
 */
public class SwipeRevealLayout extends ViewGroup {

    interface StateListener {
        void onStateChanged(boolean opened);
    }

    /**
     * Package-private so ViewBinderHelper can swap it; it is called on every setOpened, including
     * calls from open and close.
     */
    StateListener stateListener;
    private boolean opened;
    private ViewDragHelper dragHelper;

    public SwipeRevealLayout(Context context) {
        super(context);
        init();
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the main view can be grabbed, so touches on the exposed secondary view go
                // to that view rather than starting a drag.
                return child == getMainView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper start a horizontal drag; with fewer than two
                // children the range is 0.
                return getRange();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Clamps left to [-range, 0]. For example, with a 200 px secondary, a drag to -260
                // stops at -200, and a drag right to 30 stays at 0.
                return Math.max(-getRange(), Math.min(0, left));
            }

            @Override
            public void onViewCaptured(View child, int pointerId) {
                if (getParent() != null) {
                    // Stops a scrolling parent such as a list from taking over the gesture once
                    // the drag has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // 300 dp per second converted to pixels, for example 600 px/s at density 2.
                float fling = getResources().getDisplayMetrics().density * 300;
                // A fast fling to the left opens, a fast fling to the right closes, and otherwise
                // the row opens only if it was dragged past half the range. With a range of 200, a
                // slow release at left -120 opens and one at -80 closes.
                setOpened(xvel < -fling || (xvel <= fling && child.getLeft() < -getRange() / 2));
                // settleCapturedViewAt returns true while there is still distance to travel;
                // invalidating then drives computeScroll.
                if (dragHelper.settleCapturedViewAt(opened ? -getRange() : 0, child.getTop())) {
                    postInvalidateOnAnimation();
                }
            }
        });
    }

    private View getMainView() {
        // Child 1 is the top, draggable view; this is null until both children exist.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getRange() {
        // The secondary view's measured width, so the range is valid only after a measure pass.
        return getChildCount() > 1 ? getChildAt(0).getMeasuredWidth() : 0;
    }

    private void setOpened(boolean open) {
        opened = open;
        if (stateListener != null) {
            stateListener.onStateChanged(open);
        }
    }

    public void open(boolean animate) {
        setOpened(true);
        moveMainView(animate);
    }

    public void close(boolean animate) {
        setOpened(false);
        moveMainView(animate);
    }

    private void moveMainView(boolean animate) {
        View main = getMainView();
        // Animates only when the helper actually has distance to travel. Otherwise it aborts any
        // running settle and requests a layout, so onLayout places the main view directly from
        // opened.
        if (animate && main != null && dragHelper.smoothSlideViewTo(main, opened ? -getRange() : 0, main.getTop())) {
            postInvalidateOnAnimation();
            return;
        }
        dragHelper.abort();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View main = getMainView();
        if (main == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The main view decides the layout's size. The secondary view is then measured at exactly
        // that height with its own width request, for example wrap_content under an at-most spec.
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(main.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(main.getMeasuredHeight(), heightMeasureSpec);
        View secondary = getChildAt(0);
        secondary.measure(getChildMeasureSpec(widthMeasureSpec, 0, secondary.getLayoutParams().width),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = getMainView();
        if (main == null) {
            return;
        }
        View secondary = getChildAt(0);
        int width = r - l;
        // The secondary view stays pinned to the right edge at its measured width, whatever the
        // drag does.
        secondary.layout(width - secondary.getMeasuredWidth(), 0, width, secondary.getMeasuredHeight());
        // While the helper is idle, left comes from opened, so an open or close without animation
        // lands in place. During a drag or settle the current left is kept, so a relayout does not
        // make the view jump.
        int left = dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE ? (opened ? -getRange() : 0) : main.getLeft();
        main.layout(left, 0, left + main.getMeasuredWidth(), main.getMeasuredHeight());
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while the view is still moving, so each frame schedules
        // the next one.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        // Returning true after ACTION_DOWN keeps the rest of the gesture coming here, so the
        // helper can track it.
        return true;
    }
}
