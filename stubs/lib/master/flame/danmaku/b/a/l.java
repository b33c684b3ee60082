// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a collection of comments (IDanmakus).
package master.flame.danmaku.b.a;

import java.util.List;

public interface l {
    /** The comments, in the order they were added; callers synchronize on the list. */
    List<d> items();
}
