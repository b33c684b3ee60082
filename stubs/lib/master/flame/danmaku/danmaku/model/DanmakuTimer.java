// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the view's clock.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    /** Current time in ms. */
    public long currMillisecond;
}
