// Stand-in for DanmakuFlameMaster (master.flame.danmaku): one comment (BaseDanmaku).
package master.flame.danmaku.b.a;

public class d {
    /** Text. */
    public CharSequence b;
    /** Text colour. */
    public int e;
    /** Text shadow colour (0: none). */
    public int h;
    /** Text size in px. */
    public float j;
    /** Border colour (0: none). */
    public int k;
    /** Padding in px. */
    public int l;

    /** Time in ms, on the view's clock, at which the comment enters at the right edge. */
    public long time;
    /** Row the view draws it in, -1 until it is first drawn. */
    public int row = -1;

    /** setTime. */
    public void d(long time) {
        this.time = time;
    }
}
