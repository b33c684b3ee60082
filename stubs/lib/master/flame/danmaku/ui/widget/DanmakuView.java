// Stand-in for DanmakuFlameMaster (master.flame.danmaku.ui.widget.DanmakuView): draws comments scrolling right to left.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    /** Time a comment takes to cross the view. */
    private static final long DURATION_MS = 4000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private DrawHandler.Callback callback;
    private IDanmakus danmakus = new Danmakus();
    private boolean started;
    private boolean drawing;
    private long startTime;
    /** For each row, the time at which its last comment has fully entered. */
    private long[] rowFreeAt = new long[0];

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        // Turns on the View's own drawing cache, while DanmakuFlameMaster's method switches its
        // per-comment bitmap cache.
        setDrawingCacheEnabled(enable);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the parser's comments, then reports prepared. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        IDanmakus parsed = parser.getDanmakus();
        if (parsed != null) {
            danmakus = parsed;
        }
        if (callback != null) {
            callback.prepared();
        }
    }

    public void start() {
        if (!started) {
            started = true;
            startTime = SystemClock.uptimeMillis();
        }
        postInvalidate();
    }

    public long getCurrentTime() {
        return started ? SystemClock.uptimeMillis() - startTime : 0;
    }

    /** May be called from any thread. */
    public void addDanmaku(BaseDanmaku danmaku) {
        List<BaseDanmaku> items = danmakus.items();
        synchronized (items) {
            items.add(danmaku);
        }
        postInvalidate();
    }

    public void release() {
        started = false;
        callback = null;
        List<BaseDanmaku> items = danmakus.items();
        synchronized (items) {
            items.clear();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        long now = getCurrentTime();
        timer.currMillisecond = now;
        if (callback != null) {
            callback.updateTimer(timer);
        }
        int width = getWidth();
        boolean active = false;
        List<BaseDanmaku> items = danmakus.items();
        synchronized (items) {
            for (Iterator<BaseDanmaku> it = items.iterator(); it.hasNext(); ) {
                BaseDanmaku item = it.next();
                active = true;
                if (item.time > now) {
                    continue;
                }
                String text = item.text == null ? "" : item.text.toString();
                paint.setTextSize(item.textSize);
                float itemWidth = paint.measureText(text) + 2 * item.padding;
                float itemHeight = paint.getFontSpacing() + 2 * item.padding;
                // Speed comes only from the fixed DURATION_MS, not from a scroll speed factor set
                // on the context as in DanmakuFlameMaster.
                float x = width - (now - item.time) * (width + itemWidth) / DURATION_MS;
                if (x + itemWidth < 0) {
                    it.remove();
                    continue;
                }
                if (item.row < 0) {
                    item.row = pickRow(item, now, itemWidth, itemHeight, width);
                    if (callback != null) {
                        callback.danmakuShown(item);
                    }
                }
                float top = item.row * itemHeight;
                paint.clearShadowLayer();
                if (item.borderColor != 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(item.borderColor);
                    canvas.drawRect(x, top, x + itemWidth, top + itemHeight, paint);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(item.textColor);
                if (item.textShadowColor != 0) {
                    paint.setShadowLayer(3, 0, 0, item.textShadowColor);
                }
                canvas.drawText(text, x + item.padding, top + item.padding - paint.ascent(), paint);
            }
        }
        if (active) {
            drawing = true;
            postInvalidateOnAnimation();
        } else if (drawing) {
            drawing = false;
            if (callback != null) {
                callback.drawingFinished();
            }
        }
    }

    /** The first row free to enter, else the one that frees first. */
    private int pickRow(BaseDanmaku item, long now, float itemWidth, float itemHeight, int width) {
        int rows = Math.max(1, (int) (getHeight() / itemHeight));
        if (rowFreeAt.length != rows) {
            rowFreeAt = Arrays.copyOf(rowFreeAt, rows);
        }
        int row = 0;
        for (int r = 0; r < rows; r++) {
            if (rowFreeAt[r] <= now) {
                row = r;
                break;
            }
            if (rowFreeAt[r] < rowFreeAt[row]) {
                row = r;
            }
        }
        float gap = itemHeight;
        rowFreeAt[row] = item.time + (long) (DURATION_MS * (itemWidth + gap) / (width + itemWidth));
        return row;
    }
}
