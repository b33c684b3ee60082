// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the DanmakuView callback (DrawHandler.Callback).
package master.flame.danmaku.a.c;

import master.flame.danmaku.b.a.d;
import master.flame.danmaku.b.a.f;

public interface a_2 {
    /** Prepared: the view may be started. */
    void a();

    /** Timer update, once a frame. */
    void a(f timer);

    /** A comment became visible. */
    void a(d danmaku);

    /** Drawing finished: nothing left on screen. */
    void b();
}
