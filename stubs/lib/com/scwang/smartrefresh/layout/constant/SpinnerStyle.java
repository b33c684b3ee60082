// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): how the header moves.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library also has Scale, FixedFront and MatchLayout.
 */
public enum SpinnerStyle {
    /** The header moves down with the content. */
    Translate,
    /** The header stays put behind the content, which moves down to uncover it. */
    FixedBehind
}
