// Stand-in for DanmakuFlameMaster (master.flame.danmaku): settings and factory.
package master.flame.danmaku.danmaku.model.android;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    /**
     * Holds no settings, while DanmakuFlameMaster's context carries scroll speed and other display
     * options.
     */
    public static DanmakuContext create() {
        return new DanmakuContext();
    }
}
