/*
 * A pull-down refresh header for SmartRefreshLayout that moves four icons through three stages,
 * driven by a fraction. onLayout records where the layout placed each icon, and applyPullOffset
 * moves the icons relative to those origins. While the user drags, the pull percent is that
 * fraction. During a refresh, an endlessly repeating animator feeds 0 to 1.25 through the same
 * method, and onFinish ends it.
 */
package com.ixdavan.fenshou.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdavan.fenshou.R;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * @AppName：粉兽
 * @Function：下拉刷新样式
 */

@SuppressLint("ViewConstructor")
public class RefreshHeader extends RelativeLayout implements com.scwang.smartrefresh.layout.api.RefreshHeader {
    private ImageView refreshIcon1;
    private ImageView refreshIcon2;
    private ImageView refreshIcon3;
    private ImageView refreshIcon4;

    private float iconOriginX1;
    private float iconOriginY1;
    private float iconOriginY2;
    private float iconOriginX2;
    private float iconOriginY3;
    private float iconOriginX3;

    private float iconOriginX4;
    private float iconOriginY4;

    private int iconHeight1;
    private int iconHeight2;
    private int iconHeight3;

    /**
     * Ten dp converted to pixels, used as the gap kept between icons one to three and icon four.
     */
    private int dpOffset;

    private ValueAnimator animator;

    private String label="123k";


    public RefreshHeader(Context context) {
        super(context);
        initViews(context);
    }

    public RefreshHeader(Context context, AttributeSet attrs){
        super(context,attrs);
        initViews(context);
    }

    public RefreshHeader(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.view_refresh_header, this, true);
        refreshIcon1 = (ImageView) layout.findViewById(R.id.refresh1);
        refreshIcon2 = (ImageView) layout.findViewById(R.id.refresh2);
        refreshIcon3 = (ImageView) layout.findViewById(R.id.refresh3);
        refreshIcon4 = (ImageView) layout.findViewById(R.id.refresh4);
        // Values run from 0 to 200 over 2 seconds; divided by 160 below, they give offsets 0 to
        // 1.25. They cross the stage boundaries at value 48 (offset 0.3) and 96 (offset 0.6), then
        // restart at stage one.
        animator = ValueAnimator.ofInt(0, 200);
        animator.setDuration(2000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                float offset = value / 160.0f;
                applyPullOffset(offset);
            }
        });
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            default:
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Origins are read after super has laid out the children; before the first layout they are
        // all zero, so applyPullOffset needs a layout pass first.
        iconOriginX1 = refreshIcon1.getX();
        iconOriginY1 = refreshIcon1.getY();
        iconOriginX2 = refreshIcon2.getX();
        iconOriginY2 = refreshIcon2.getY();
        iconOriginX3 = refreshIcon3.getX();
        iconOriginY3 = refreshIcon3.getY();
        iconHeight1 = refreshIcon1.getHeight();
        iconHeight2 = refreshIcon2.getHeight();
        iconHeight3 = refreshIcon3.getHeight();
        iconOriginX4 = refreshIcon4.getX();
        iconOriginY4 = refreshIcon4.getY();
        dpOffset = new DensityUtil().dip2px(10.0F);
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // FixedBehind keeps the header still behind the content while the content is dragged down.
        return SpinnerStyle.FixedBehind;
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int headHeight, int maxDragHeight) {}

    @Override
    public void onHorizontalDrag(float percent, int offset, int headHeight) { }

    @Override
    public void onPulling(float percent, int offset, int headHeight, int maxDragHeight) {
        // The raw pull percent drives the icons directly, so a pull of 0.3 ends stage one.
        applyPullOffset(percent);
    }

    private void applyPullOffset(float offset) {
        // Stage one slides icons one to three left together, keeping their spacing, and resets
        // every Y. moveXOffset grows as offset × 10/3, so at 0.3 icon one reaches iconOriginX4 +
        // dpOffset. For example, with X1 300, X4 100 and dpOffset 30 at offset 0.15: moveX = 170 ×
        // 0.5 = 85, so icon one sits at 215.
        if( offset < 0.3f){
            float moveXOffset = (iconOriginX1 - iconOriginX4 - dpOffset) * offset / 3.0f * 10;
            refreshIcon1.setX(iconOriginX1 - moveXOffset);
            refreshIcon2.setX(iconOriginX2 - moveXOffset);
            refreshIcon3.setX(iconOriginX3 - moveXOffset);
            refreshIcon1.setY(iconOriginY1);
            refreshIcon2.setY(iconOriginY2);
            refreshIcon3.setY(iconOriginY3);
            refreshIcon4.setY(iconOriginY4);
        }else if(0.3f <= offset && offset < 0.6f){
            refreshIcon1.setX(iconOriginX4 + dpOffset);
            refreshIcon2.setX(iconOriginX4 + dpOffset + (iconOriginX2 - iconOriginX1));
            refreshIcon3.setX(iconOriginX4 + dpOffset + (iconOriginX3 - iconOriginX1));
            float offsetY = (iconOriginY4 - (iconOriginY1 + iconHeight1 + dpOffset)) * offset / 3.0f * 10;
            refreshIcon1.setY(iconOriginY1 +offsetY);
            refreshIcon2.setY(iconOriginY2 +offsetY);
            refreshIcon3.setY(iconOriginY3 +offsetY);
        }else{
            float ratioIcon4 = (float) (1 - (offset - 0.6 ) / (4.0 ) * 10);
            refreshIcon4.setY(iconOriginY4 * ratioIcon4);
            float distance = (float) ((iconOriginY4 - (iconOriginY1 + iconHeight1)) * 0.6 / 4.0 * 10);
            refreshIcon1.setY(iconOriginY1 + distance - iconOriginY4 * (1 - ratioIcon4) - dpOffset);
            refreshIcon2.setY(iconOriginY2 + distance - iconOriginY4 * (1 - ratioIcon4) - dpOffset);
            refreshIcon3.setY(iconOriginY3 + distance - iconOriginY4 * (1 - ratioIcon4) - dpOffset);
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int headHeight, int maxDragHeight) {
        // Starts the loop when refreshing begins; each cycle replays all three stages.
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A header taken off its window while refreshing stops the endless loop, which would
        // otherwise keep running and hold this view and its context.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void onReleasing(float percent, int offset, int headHeight, int maxDragHeight) {}

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Stops the looping animator; the returned 100 is the finish animation time in
        // milliseconds given to the refresh layout.
        animator.end();
        return 100;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) { }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {}

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
