// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a list of comments (Danmakus).
package master.flame.danmaku.b.a.a;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.b.a.d;
import master.flame.danmaku.b.a.l;

public class f implements l {
    private final List<d> items = new ArrayList<>();

    public f() {
    }

    @Override
    public List<d> items() {
        return items;
    }
}
