// Stand-in for DanmakuFlameMaster (master.flame.danmaku): holds the DanmakuView callback.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Only the callback lives here; DanmakuFlameMaster's DrawHandler is also the Handler that drives
 * drawing.
 */
public class DrawHandler {
    public interface Callback {
        /** The view may be started. */
        void prepared();

        /** Once a frame. */
        void updateTimer(DanmakuTimer timer);

        /** A comment became visible. */
        void danmakuShown(BaseDanmaku danmaku);

        /** Nothing left on screen. */
        void drawingFinished();
    }
}
