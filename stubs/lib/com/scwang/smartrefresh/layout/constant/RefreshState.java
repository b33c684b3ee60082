// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): refresh states.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library has more states, such as those for loading more.
 */
public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish
}
