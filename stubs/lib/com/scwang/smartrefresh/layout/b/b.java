// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): refresh states (RefreshState).
package com.scwang.smartrefresh.layout.b;

public enum b {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish
}
