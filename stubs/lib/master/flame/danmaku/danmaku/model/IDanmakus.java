// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a collection of comments.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    /** The comments, in the order they were added; callers synchronize on the list. */
    List<BaseDanmaku> items();
}
