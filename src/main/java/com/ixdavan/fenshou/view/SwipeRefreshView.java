/*
 * Adds load-more paging on top of pull-to-refresh. After layout it attaches a scroll listener to
 * its list child. When scrolling stops on the last row, it raises the loading flag and calls the
 * listener. Only the caller clears that flag: setLoading(false) must be called once the page has
 * arrived, or no further loads are triggered.
 */
package com.ixdavan.fenshou.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * A SwipeRefreshLayout that also calls OnLoadMoreListener when its list is scrolled to the last
 * item and no load is running.
 */
public class SwipeRefreshView extends SwipeRefreshLayout {
    private AbsListView listView;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;

    public SwipeRefreshView(Context context) {
        super(context);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The child search repeats on each layout until a list is found and is skipped after that,
        // so a list added later is not watched.
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof AbsListView) {
                    // The loop does not stop at the first match; every AbsListView child gets the
                    // listener, and listView ends up as the last one.
                    listView = (AbsListView) getChildAt(i);
                    // setOnScrollListener replaces any scroll listener the list already had.
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            // Fires only when scrolling settles with the last item showing; e.g.
                            // with 20 items, last visible position 19 triggers and 18 does not. An
                            // empty list never triggers.
                            if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                                loadMore();
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        }
                    });
                }
            }
        }
    }

    private void loadMore() {
        // A running pull-to-refresh blocks paging, and the loading flag stops repeated idle states
        // from firing a second load before the first is done.
        if (loadMoreListener != null && !loading && !isRefreshing()) {
            setLoading(true);
            loadMoreListener.onLoadMore();
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
