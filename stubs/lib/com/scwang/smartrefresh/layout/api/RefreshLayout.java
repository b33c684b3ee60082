// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): the refresh layout type.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here; the library's interface declares the layout's settings and actions.
 */
public interface RefreshLayout {
}
