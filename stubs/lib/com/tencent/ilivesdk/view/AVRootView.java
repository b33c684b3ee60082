// Stand-in for Tencent iLive's AVRootView: holds 10 placeholder AVVideoViews, bound to user ids by index.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {
    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    private static final int MAX_VIEWS = 10;
    private final AVVideoView[] views = new AVVideoView[MAX_VIEWS];
    private boolean autoOrientation = true;
    private int gravity;
    private int subMarginX;
    private int subMarginY;
    private int subPadding;
    private int subWidth;
    private int subHeight;

    public AVRootView(Context context) {
        super(context);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVVideoView getViewByIndex(int index) {
        if (views[index] == null) {
            views[index] = new AVVideoView(getContext());
            addView(views[index], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return views[index];
    }

    public boolean bindIdAndView(int index, int srcType, String id) {
        getViewByIndex(index).setIdentifier(id);
        return true;
    }

    public void swapVideoView(int src, int dst) {
        String srcId = getViewByIndex(src).getIdentifier();
        getViewByIndex(src).setIdentifier(getViewByIndex(dst).getIdentifier());
        getViewByIndex(dst).setIdentifier(srcId);
    }

    /**
     * All ten views are created at once and the callback always follows, with no real video
     * sub-views being set up.
     */
    public void setSubCreatedListener(final onSubViewCreatedListener listener) {
        for (int i = 0; i < MAX_VIEWS; i++) {
            getViewByIndex(i);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSubViewCreated();
            }
        });
    }

    /**
     * This and the layout setters below are only stored; this stub never positions or resizes
     * views, which all fill the parent.
     */
    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setSubMarginX(int subMarginX) {
        this.subMarginX = subMarginX;
    }

    public void setSubMarginY(int subMarginY) {
        this.subMarginY = subMarginY;
    }

    public void setSubPadding(int subPadding) {
        this.subPadding = subPadding;
    }

    public void setSubWidth(int subWidth) {
        this.subWidth = subWidth;
    }

    public void setSubHeight(int subHeight) {
        this.subHeight = subHeight;
    }
}
