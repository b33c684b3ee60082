// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): how the header moves (SpinnerStyle).
package com.scwang.smartrefresh.layout.b;

public enum c {
    /** The header moves down with the content. */
    Translate,
    /** The header stays put behind the content, which moves down to uncover it. */
    FixedBehind
}
