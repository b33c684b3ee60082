// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): dp to px (DensityUtil).
package com.scwang.smartrefresh.layout.e;

import android.content.res.Resources;

public class c {
    public c() {
    }

    public int b(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
