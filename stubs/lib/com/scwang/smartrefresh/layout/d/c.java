// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): the refresh listener (OnRefreshListener).
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;

public interface c {
    void a_(h refreshLayout);
}
