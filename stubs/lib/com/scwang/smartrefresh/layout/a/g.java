// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): the refresh kernel type (RefreshKernel).
package com.scwang.smartrefresh.layout.a;

public interface g {
}
