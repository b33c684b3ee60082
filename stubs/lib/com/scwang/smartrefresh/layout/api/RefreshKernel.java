// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): the refresh kernel type.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here; the library's kernel declares methods that headers use to drive the layout.
 */
public interface RefreshKernel {
}
