// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): the refresh header API.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    View getView();

    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    void onPulling(float percent, int offset, int height, int maxDragHeight);

    /** Moving back without refreshing. */
    void onReleasing(float percent, int offset, int height, int maxDragHeight);

    /** Released past the header height. */
    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Refresh animation starts. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Refresh finished; returns the delay in ms before the header is hidden. */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    boolean isSupportHorizontalDrag();
}
