/*
 * Adds pull-to-refresh and load-more to a ListView without a header view. dispatchTouchEvent
 * watches for a downward drag of more than 50 dp that starts while the list is at its top. An
 * internal scroll listener and a footer TextView trigger loading more. The loading and refreshing
 * flags act as latches: each callback fires once and does not fire again until the owner calls
 * stopLoadMore or stopRefresh. Both features are off until enabled, and nothing fires without a
 * listener.
 */
package com.fenlaza.hire_me.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh (a downward drag while the first row is at the top) and a
 * "Load more" footer (tap it or scroll to the last row). Each fires once until its stop call.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private TextView footer;
    private boolean pullLoadEnabled, pullRefreshEnabled, loading, refreshing;
    /**
     * Tracks whether the user is scrolling, so reaching the end loads more only after a real
     * scroll, not on the first layout.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * The Y position the current pull is measured from; it is moved along while the list is not at
     * its top.
     */
    private float downY;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 12 dp of padding in pixels, for example 24 px at density 2.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer = new TextView(context);
        footer.setText("Load more");
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(pad, pad, pad, pad);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // ListView keeps a single scroll listener, so a later setOnScrollListener call would
        // replace this one and with it load-more on scroll.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The end counts as reached when the visible rows touch the total. For example,
                // first 15 plus visible 5 is at least a total of 20; the total includes the
                // footer.
                if (scrollState != SCROLL_STATE_IDLE && visible > 0 && first + visible >= total) {
                    startLoadMore();
                }
            }
        });
    }

    private void startLoadMore() {
        // loading stays set until stopLoadMore, so scroll callbacks that arrive on every frame
        // still cause only one onLoadMore.
        if (pullLoadEnabled && !loading && listener != null) {
            loading = true;
            listener.onLoadMore();
        }
    }

    /** The load-more footer shows while loading more is on. */
    public void setPullLoadEnable(boolean enable) {
        // Comparing with the old flag keeps the footer from being added twice or removed when it
        // is absent.
        if (enable && !pullLoadEnabled) {
            addFooterView(footer);
        } else if (!enable && pullLoadEnabled) {
            removeFooterView(footer);
        }
        pullLoadEnabled = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loading = false;
    }

    private boolean isAtTop() {
        // The list is at its top when row 0 is first and its top has not scrolled above the list
        // padding; an empty list also counts.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Each DOWN, and each MOVE while the list is scrolled down, resets the start, so the pull
        // distance counts only from where the list reached its top.
        if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && !isAtTop())) {
            downY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE && pullRefreshEnabled && !refreshing && listener != null
                && ev.getY() - downY > 50 * getResources().getDisplayMetrics().density) {
            // Fires on a drag of more than 50 dp below the start, for example over 100 px at
            // density 2; refreshing then blocks further calls until stopRefresh.
            refreshing = true;
            listener.onRefresh();
        }
        // The event is always passed on, so the list handles the gesture as usual alongside the
        // refresh check.
        return super.dispatchTouchEvent(ev);
    }
}
