/*
 * Draws a row of translucent white circles, one per item, and overlays a single opaque white
 * DotView that is laid out over the current page's slot. The view's size is computed from padding,
 * radius and item count. The setters only store values and request layout, so onMeasure resizes
 * the row and onLayout moves the dot. itemSpan must be recomputed whenever radius or padding
 * change, which setRadius and setPadding do.
 */
package com.ixdavan.fenshou.view.carousel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdavan.fenshou.util.UiUtils;

public class ViewPagerIndicator extends LinearLayout {
    private int currentPage = 0;
    private float offset;
    private int itemCount;
    /**
     * Gap between dots, also used as the margin round the row.
     */
    private int padding;// 圆点之间的间隔
    private int radius;// 半径
    private Paint paint;
    private View dot;
    // span of one item: diameter plus padding.
    private int itemSpan;

    private Context context;

    /**
     * 如果外面没有设置, 则默认是2, 以免在计算宽高时使用错误数值
     */
    public static int defaultItemCount = 2;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        itemCount = defaultItemCount;
        initView();
    }

    private void initView() {
        // Both start at 4 dp through UiUtils.dpToPx.
        padding = UiUtils.dpToPx(context, 4);
        radius = UiUtils.dpToPx(context, 4);
        itemSpan = radius * 2 + padding;
        setOrientation(LinearLayout.HORIZONTAL);
        // A LinearLayout skips its own onDraw by default, and the background circles are drawn
        // there.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        // Alpha 127 makes the background dots about half transparent.
        paint.setColor(Color.argb(127, 255, 255, 255));
        dot = new DotView(context);
        addView(dot);
    }

    /**
     * 设置圆点个数
     *
     * @param itemCount
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        requestLayout();
    }

    /**
     * 设置圆点的半径
     *
     * @param radius
     */
    public void setRadius(int radius) {
        this.radius = radius;
        itemSpan = this.radius * 2 + padding;
        requestLayout();
    }

    /**
     * 设置圆点中间间隔距离大小
     *
     * @param padding
     */
    public void setPadding(int padding) {
        this.padding = padding;
        itemSpan = radius * 2 + this.padding;
        requestLayout();
    }

    /**
     * 记录圆点在移动的时候相对于当前的偏移量, 仅供ViewPager使用
     *
     * @param position 当前的position
     * @param offset position偏移度
     */
    public void setScrollPosition(int position, float offset) {
        // Fed by BannerViewPager.onPageScrolled with the left page and its scroll fraction.
        currentPage = position;
        this.offset = offset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The children's measurement is overridden by this size; with radius 8, padding 8 and 3
        // items: width 8 + 24 × 3 = 80, height 32.
        int width = padding + (radius * 2 + padding) * itemCount;
        int height = padding * 2 + 2 * radius;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The dot's left edge moves by one itemSpan per page: with itemSpan 24 and padding 8, page
        // 1 at offset 0.5 gives left 8 + 36 = 44 and right 24 × 2.5 = 60, a 16-wide dot.
        dot.layout((int) (padding + itemSpan * (currentPage + offset)), padding, (int) (itemSpan * (currentPage + 1 + offset)), padding + 2 * radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < itemCount; i++) {
            // Circle i is centred at radius + padding + i × itemSpan across and padding + radius
            // down, matching the dot's slot from onLayout.
            canvas.drawCircle(radius + padding + 2 * radius * i + padding * i, padding + radius, radius, paint);
        }
    }

    /**
     * Reads the outer radius, so a new radius changes its size and circle on the next measure and
     * draw.
     */
    private class DotView extends View {
        private Paint paint = new Paint();

        public DotView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(radius * 2, radius * 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawCircle(radius, radius, radius, paint);
        }

    }
}
