// Stand-in for DanmakuFlameMaster (master.flame.danmaku): one comment.
package master.flame.danmaku.danmaku.model;

/**
 * Concrete here, while DanmakuFlameMaster's BaseDanmaku is abstract, with one subclass per comment
 * type.
 */
public class BaseDanmaku {
    /** Scrolls from right to left (the only type the stand-in makes). */
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public int textColor;
    /** 0: none. */
    public int textShadowColor;
    /** In px. */
    public float textSize;
    /** 0: none. */
    public int borderColor;
    /** In px. */
    public int padding;

    /** Time in ms, on the view's clock, at which the comment enters at the right edge. */
    public long time;
    /** Row the view draws it in, -1 until it is first drawn. */
    public int row = -1;

    public void setTime(long time) {
        this.time = time;
    }
}
