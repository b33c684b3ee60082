/*
 * Draws a ring arc, centred in the view, whose sweep shows progress out of maxProgress. Radius,
 * stroke width and color are read from XML attributes once at construction, and the paint is built
 * from them. setProgress stores a value and requests a redraw, and it may be called from any
 * thread.
 */
package com.ixdavan.fenshou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixdavan.fenshou.R;

/**
 * @AppName：粉兽
 * @Function：自定义圆形进度条
 */

public class CircleProgressBar extends View{
    private Paint paint;

    private float radius;
    private float strokeWidth;
    private int color;
    private int maxProgress=30;
    private int progress;

    private int arcOffset=25;

    public CircleProgressBar(Context context,AttributeSet attributeSet) {
        super(context, attributeSet);
        loadAttributes(context,attributeSet);
        initPaint();
    }

    private void loadAttributes(Context context,AttributeSet attributeSet) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attributeSet, R.styleable.CircleProgressbar, 0, 0);
        // Default dimensions are raw pixels.
        radius=a.getDimension(R.styleable.CircleProgressbar_cpb_0_radius,80);
        strokeWidth=a.getDimension(R.styleable.CircleProgressbar_cpb_3_strokeWidth,3);
        color=a.getColor(R.styleable.CircleProgressbar_cpb_1_color, 16777215);
        a.recycle();
    }

    private void initPaint() {
        paint=new Paint();
        paint.setAntiAlias(true); //抗锯齿
        paint.setDither(true);//防抖动
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE); //空心
        paint.setStrokeWidth(strokeWidth);
        // Applied after setColor, so the arc is drawn fully opaque whatever alpha the configured
        // color carries.
        paint.setAlpha(255); //没有透明
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer halves of the width and height centre the arc's box; for example, a width of 400
        // and a radius of 80 give left 120 and right 280.
        RectF rectF = new RectF(
                getWidth()/2- radius,
                getHeight()/2- radius,
                getWidth()/2+radius,
                getHeight()/2+radius
        );
        // Negative progress draws nothing.
        if (progress>=0){
            // The sweep starts at -86 degrees, just clockwise of twelve o'clock; with maxProgress
            // 30, a progress of 15 sweeps 360 × 15 / 30 = 180 degrees.
            canvas.drawArc(rectF,-86,360*((float)progress/maxProgress), false, paint);
        }


    }

    public void setProgress(int progress){
        this.progress = progress;
        this.postInvalidate(); //更新视图
    }
}
