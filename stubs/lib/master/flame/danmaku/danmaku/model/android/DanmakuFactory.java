// Stand-in for DanmakuFlameMaster (master.flame.danmaku): makes comments.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    /** Only right-to-left scrolling comments are made; other types give null. */
    public BaseDanmaku createDanmaku(int type) {
        // DanmakuFlameMaster's factory also makes fixed-top, fixed-bottom, left-to-right and
        // special comments for their types.
        return type == BaseDanmaku.TYPE_SCROLL_RL ? new BaseDanmaku() : null;
    }
}
