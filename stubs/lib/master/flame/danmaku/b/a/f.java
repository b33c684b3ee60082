// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the view's clock (DanmakuTimer).
package master.flame.danmaku.b.a;

public class f {
    /** Current time in ms. */
    public long time;
}
