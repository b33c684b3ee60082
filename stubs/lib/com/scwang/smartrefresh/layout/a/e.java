// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): the refresh header API (RefreshHeader).
package com.scwang.smartrefresh.layout.a;

import android.view.View;

public interface e {
    /** State change. */
    void a(h layout, com.scwang.smartrefresh.layout.b.b oldState, com.scwang.smartrefresh.layout.b.b newState);

    com.scwang.smartrefresh.layout.b.c getSpinnerStyle();

    void setPrimaryColors(int... colors);

    View getView();

    /** Initialized. */
    void a(g kernel, int height, int maxDragHeight);

    /** Horizontal drag. */
    void a(float percent, int offset, int height);

    /** Pulling. */
    void a(float percent, int offset, int height, int maxDragHeight);

    /** Releasing (moving back without refreshing). */
    void b(float percent, int offset, int height, int maxDragHeight);

    /** Released past the header height. */
    void a(h layout, int height, int maxDragHeight);

    /** Refresh animation starts. */
    void b(h layout, int height, int maxDragHeight);

    /** Refresh finished; returns the delay in ms before the header is hidden. */
    int a(h layout, boolean success);

    /** Supports horizontal drag. */
    boolean a();
}
