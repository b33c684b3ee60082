// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): the refresh layout type (RefreshLayout).
package com.scwang.smartrefresh.layout.a;

public interface h {
}
