package com.ixdavan.fenshou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollListView extends ListView {
    public NoScrollListView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public NoScrollListView(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        // Height is capped at 400 pixels at most, whatever the parent offers. The list scrolls
        // inside that, and the width spec passes through unchanged.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(400,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, childHeightSpec);
    }
}
