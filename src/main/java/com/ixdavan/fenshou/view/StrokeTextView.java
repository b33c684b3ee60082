/*
 * Draws text with an outline by rendering it twice per frame: first thick and bold in the stroke
 * color, then normally in the fill color on top. The colors come from constructor arguments or XML
 * attributes. The text color is swapped between passes by writing TextView's internal
 * current-color field.
 */
package com.ixdavan.fenshou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixdavan.fenshou.R;

import java.lang.reflect.Field;

public class StrokeTextView extends AppCompatTextView {

    public StrokeTextView(Context context, int strokeColor, int viewColor) {
        super(context);
        fillColor = viewColor;
        this.strokeColor = strokeColor;
    }

    public StrokeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        final TypedArray a =
                context.obtainStyledAttributes(attributeSet, R.styleable.StrokeTextView);
        fillColor = a.getColor(R.styleable.StrokeTextView_stv_0_innerColor,16777215);
        strokeColor = a.getColor(R.styleable.StrokeTextView_stv_1_strokeColor,16777215);
        a.recycle();
    }

    public StrokeTextView(Context context, AttributeSet attributeSet,
                          int defStyleAttr, int strokeColor, int viewColor) {
        super(context, attributeSet, defStyleAttr);
        fillColor =viewColor;
        this.strokeColor = strokeColor;
    }

    int fillColor;
    int strokeColor;
    private boolean strokeEnabled = true;
    /**
     * The view's own paint, fetched after the superclass constructor returns, so changes made here
     * affect what super.onDraw draws.
     */
    TextPaint textPaint = getPaint();
    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeEnabled) {
            this.setTextColorUseReflection(strokeColor);
            // A stroke width of 3 with fill-and-stroke and fake bold widens each glyph, so the
            // later fill pass leaves a rim of the stroke color.
            textPaint.setStrokeWidth(3);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setFakeBoldText(true);
            textPaint.setShadowLayer(1, 0, 0, 0);
            super.onDraw(canvas);

            this.setTextColorUseReflection(fillColor);
            textPaint.setStrokeWidth(0);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setFakeBoldText(false);
            textPaint.setShadowLayer(0, 0, 0, 0);
        }
        // This second pass draws the fill over the outline; it is the only pass when the stroke is
        // turned off.
        super.onDraw(canvas);
    }

    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
            // TextView.onDraw copies mCurTextColor into the paint, so writing that field is what
            // changes the drawn color; setTextColor would also request another draw. If the field
            // is missing, the stack trace is printed and only the paint color changes.
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        textPaint.setColor(color);
    }
}
