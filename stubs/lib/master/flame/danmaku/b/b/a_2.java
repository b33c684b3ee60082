// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the comment source (BaseDanmakuParser).
package master.flame.danmaku.b.b;

import master.flame.danmaku.b.a.l;

public abstract class a_2 {
    private l danmakus;

    /** parse. */
    protected abstract l a();

    /** Parses once and keeps the result. */
    public l getDanmakus() {
        if (danmakus == null) {
            danmakus = a();
        }
        return danmakus;
    }
}
