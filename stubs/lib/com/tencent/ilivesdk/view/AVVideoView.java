// Stand-in for Tencent iLive's AVVideoView: a dark placeholder showing the bound user id instead of video.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class AVVideoView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String identifier;
    private boolean rotate;
    private BaseVideoView.BaseRenderMode diffDirectionRenderMode;
    private BaseVideoView.BaseRenderMode sameDirectionRenderMode;

    public AVVideoView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public String getIdentifier() {
        return identifier;
    }

    void setIdentifier(String identifier) {
        this.identifier = identifier;
        invalidate();
    }

    /**
     * Rotation and render modes are only stored; no video is drawn, so they change nothing in this
     * stub.
     */
    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public void setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode mode) {
        diffDirectionRenderMode = mode;
    }

    public void setSameDirectionRenderMode(BaseVideoView.BaseRenderMode mode) {
        sameDirectionRenderMode = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (identifier == null) {
            return;
        }
        canvas.drawColor(0xFF202020);
        canvas.drawText(identifier, getWidth() / 2f, getHeight() / 2f, paint);
    }
}
