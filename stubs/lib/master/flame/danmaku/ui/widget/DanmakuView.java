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

import master.flame.danmaku.a.c.a_2;
import master.flame.danmaku.b.a.d;
import master.flame.danmaku.b.a.f;
import master.flame.danmaku.b.a.l;

public class DanmakuView extends View {
    /** Time a comment takes to cross the view. */
    private static final long DURATION_MS = 4000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final f timer = new f();
    private a_2 callback;
    private l danmakus = new master.flame.danmaku.b.a.a.f();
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

    /** enableDanmakuDrawingCache. */
    public void a(boolean enable) {
        setDrawingCacheEnabled(enable);
    }

    public void setCallback(a_2 callback) {
        this.callback = callback;
    }

    /** prepare: takes the parser's comments, then reports prepared. */
    public void a(master.flame.danmaku.b.b.a_2 parser, master.flame.danmaku.b.a.a.d context) {
        l parsed = parser.getDanmakus();
        if (parsed != null) {
            danmakus = parsed;
        }
        if (callback != null) {
            callback.a();
        }
    }

    /** start. */
    public void j() {
        if (!started) {
            started = true;
            startTime = SystemClock.uptimeMillis();
        }
        postInvalidate();
    }

    public long getCurrentTime() {
        return started ? SystemClock.uptimeMillis() - startTime : 0;
    }

    /** addDanmaku; may be called from any thread. */
    public void b(d danmaku) {
        List<d> items = danmakus.items();
        synchronized (items) {
            items.add(danmaku);
        }
        postInvalidate();
    }

    /** release. */
    public void g() {
        started = false;
        callback = null;
        List<d> items = danmakus.items();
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
        timer.time = now;
        if (callback != null) {
            callback.a(timer);
        }
        int width = getWidth();
        boolean active = false;
        List<d> items = danmakus.items();
        synchronized (items) {
            for (Iterator<d> it = items.iterator(); it.hasNext(); ) {
                d item = it.next();
                active = true;
                if (item.time > now) {
                    continue;
                }
                String text = item.b == null ? "" : item.b.toString();
                paint.setTextSize(item.j);
                float itemWidth = paint.measureText(text) + 2 * item.l;
                float itemHeight = paint.getFontSpacing() + 2 * item.l;
                float x = width - (now - item.time) * (width + itemWidth) / DURATION_MS;
                if (x + itemWidth < 0) {
                    it.remove();
                    continue;
                }
                if (item.row < 0) {
                    item.row = pickRow(item, now, itemWidth, itemHeight, width);
                    if (callback != null) {
                        callback.a(item);
                    }
                }
                float top = item.row * itemHeight;
                paint.clearShadowLayer();
                if (item.k != 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(item.k);
                    canvas.drawRect(x, top, x + itemWidth, top + itemHeight, paint);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(item.e);
                if (item.h != 0) {
                    paint.setShadowLayer(3, 0, 0, item.h);
                }
                canvas.drawText(text, x + item.l, top + item.l - paint.ascent(), paint);
            }
        }
        if (active) {
            drawing = true;
            postInvalidateOnAnimation();
        } else if (drawing) {
            drawing = false;
            if (callback != null) {
                callback.b();
            }
        }
    }

    /** The first row free to enter, else the one that frees first. */
    private int pickRow(d item, long now, float itemWidth, float itemHeight, int width) {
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
