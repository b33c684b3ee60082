/*
 * Wraps children into rows. onMeasure measures every child, then runs placeRows without placing
 * anything to learn the total height and the widest row. onLayout runs the same walk with the
 * width actually assigned and positions the children. usedWidth is shared between the two passes
 * and only holds a valid value right after placeRows has run.
 */
package com.ixdavan.fenshou.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out its children left to right, starting a new row when the next child does not fit.
 */
public class FlowLayout extends ViewGroup {
    private int usedWidth;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit every child stays on one row; otherwise the limit is the offered
        // width minus the horizontal padding.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // measureChildren accounts for this layout's padding but not for child margins, and
        // placeRows adds no spacing between children.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = placeRows(maxWidth, false);
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually assigned, which can differ from the limit used in onMeasure, so
        // rows may break differently from the measured height.
        placeRows(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the visible children in rows no wider than maxWidth, laying them out if layout is set;
     * returns the rows' total height.
     */
    private int placeRows(int maxWidth, boolean layout) {
        int x = 0, y = 0, rowHeight = 0;
        usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A child wider than the row still gets a row of its own, because x is 0 there. E.g.
            // with maxWidth 100 and widths 60, 50, 120: 60 goes at x=0, 50 wraps to row 2, and 120
            // wraps to row 3 and overflows.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            usedWidth = Math.max(usedWidth, x);
        }
        // The total is the height of the rows above plus the tallest child of the last row; with
        // no visible children it is 0.
        return y + rowHeight;
    }
}
