// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): dp to px.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {
    public DensityUtil() {
    }

    public int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
