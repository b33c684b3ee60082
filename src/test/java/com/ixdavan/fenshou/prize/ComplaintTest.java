/*
 * Exercises the complaint screen reached from Mine's customer-service sheet: the appeal helper
 * opens it and waits until the first order's doll name is shown. One test switches the order
 * through RecordActivity, handing the picker's result back by hand with receiveResult because the
 * picker is started separately, and checks that play opens the picked round's recording. The other
 * sends a complaint, confirms through the server's order detail that it was stored, and checks
 * that a second complaint on the same round is refused and leaves the screen open.
 */
package com.ixdavan.fenshou.prize;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavan.fenshou.AppTestBase;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.ui.activity.FeedBackActivity;
import com.ixdavan.fenshou.ui.activity.MainActivity;
import com.ixdavan.fenshou.ui.activity.RecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Complaints on a round, from Mine's customer-service sheet, and the catch records they pick from. */
public class ComplaintTest extends AppTestBase {

    /** Mine: customer service, then 我要申诉; the complaint screen with its first order shown. */
    private static FeedBackActivity appeal(MainActivity main) throws Exception {
        // The customer row is tapped on the decor view through PrizeSteps, then the sheet's appeal
        // option.
        PrizeSteps.tapRow(main.getWindow().getDecorView(), R.id.siv_my_fragment_customer);
        main.findViewById(R.id.tv_customer_menu_appeal).performClick();
        FeedBackActivity feedback = next(main, FeedBackActivity.class);
        TextView name = (TextView) feedback.findViewById(R.id.tv_feed_back_wawa_name);
        // The name stays empty until the first order arrives, which marks the screen as loaded.
        waitFor(() -> name.length() > 0);
        return feedback;
    }

    /** The record picker lists the rounds played; the one picked fills the complaint card. */
    @Test
    public void pickCatchRecord() throws Exception {
        FeedBackActivity feedback = appeal(PrizeSteps.mineTab(server, "13900000621", true, false));
        // The order found with 1 is the one whose recording the play button is expected to open.
        String caught = PrizeSteps.firstOrderId(server, "1");
        PrizeSteps.post(server, "video/begin_save", "orderid", caught);
        TextView name = (TextView) feedback.findViewById(R.id.tv_feed_back_wawa_name);
        // The complaint card starts with the first order's doll.
        assertEquals("小熊抱枕", name.getText().toString());
        feedback.findViewById(R.id.tv_feed_back_wawa_choice).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        RecordActivity record = start(RecordActivity.class, pick);
        ListView rows = (ListView) record.findViewById(R.id.lv_record_listview);
        // The two rows show the failed and the successful round.
        waitFor(() -> rows.getChildCount() == 2);
        List<String> texts = visibleTexts(rows);
        assertTrue(texts.toString(), texts.contains("小熊抱枕") && texts.contains("抓取失败") && texts.contains("抓取成功"));
        // Picking row 1 finishes the picker with a result; receiveResult hands it to the complaint
        // screen, whose card then shows the other doll.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        assertTrue(record.isFinishing());
        shadowOf(feedback).receiveResult(pick, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        assertEquals("皮卡丘公仔", name.getText().toString());
        // play opens the picked round's recording
        feedback.findViewById(R.id.tv_feed_play).performClick();
        // The expected URL is the server base, then video/, the order id and .mp4.
        assertEquals(server.baseUrl() + "video/" + caught + ".mp4", shadowOf(feedback).getNextStartedActivity().getDataString());
    }

    /** The complaint is sent for the shown order; 其他原因 without a text is refused. */
    @Test
    public void complainFromMine() throws Exception {
        MainActivity main = PrizeSteps.mineTab(server, "13900000622", false);
        FeedBackActivity feedback = appeal(main);
        // The third reason needs a text, so sending without one toasts and keeps the screen open.
        feedback.findViewById(R.id.rb_feed_back3).performClick();
        feedback.findViewById(R.id.btn_feed_back).performClick();
        assertEquals("请填写原因", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.et_feed_back)).setText("没看到回放");
        feedback.findViewById(R.id.btn_feed_back).performClick();
        // With a text the complaint is sent; the screen finishes and toasts success.
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        String id = PrizeSteps.firstOrderId(server, "0");
        // The server's order detail for that order carries complaint 1.
        assertTrue(PrizeSteps.post(server, "order/detail", "orderid", id).contains("\"complaint\":\"1\""));

        // the same round again: the server refuses, and the screen says so and stays
        FeedBackActivity again = appeal(main);
        // A second complaint on the same shown order is refused by the server; its message is
        // toasted and the screen stays.
        again.findViewById(R.id.btn_feed_back).performClick();
        waitFor(() -> "已经申诉过了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
