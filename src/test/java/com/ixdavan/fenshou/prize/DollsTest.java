package com.ixdavan.fenshou.prize;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavan.fenshou.AppTestBase;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.ui.activity.MainActivity;
import com.ixdavan.fenshou.ui.activity.WAWAInfoActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The dolls a user caught, on the Mine tab and in their detail (J22-J24). */
public class DollsTest extends AppTestBase {

    /** J22, J23: a caught doll shows on Mine; tapping it opens its order detail. */
    @Test
    public void myDollOpensItsDetail() throws Exception {
        MainActivity main = PrizeSteps.mineTab(server, "13900000601", true);
        RecyclerView dolls = (RecyclerView) main.findViewById(R.id.rv_my_wawa);
        waitFor(() -> dolls.getChildCount() == 1);
        dolls.getChildAt(0).findViewById(R.id.ivsc_item_mywawa).performClick();
        WAWAInfoActivity info = next(main, WAWAInfoActivity.class);
        View root = info.getWindow().getDecorView();
        waitFor(() -> visibleTexts(root).contains("皮卡丘公仔"));
        List<String> texts = visibleTexts(root);
        assertTrue(texts.toString(), texts.contains("抓取成功") && texts.contains("未发货") && texts.contains("可换8粉兽币"));
        assertTrue(info.findViewById(R.id.ll_wawainfo_applymail).isShown());
    }
}
