// Stand-in for DanmakuFlameMaster (master.flame.danmaku): settings and factory (DanmakuContext).
package master.flame.danmaku.b.a.a;

public class d {
    public static final int TYPE_SCROLL_RL = 1;

    /** The comment factory. */
    public final Factory t = new Factory();

    /** create. */
    public static d a() {
        return new d();
    }

    public static class Factory {
        /** createDanmaku: only right-to-left scrolling comments are made; other types give null. */
        public master.flame.danmaku.b.a.d a(int type) {
            return type == TYPE_SCROLL_RL ? new master.flame.danmaku.b.a.d() : null;
        }
    }
}
