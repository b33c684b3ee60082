/*
 * Drives a caught doll through the app as a user would: from the Mine tab into its detail, then on
 * to exchange or shipping. Each test logs in its own phone through PrizeSteps.mineTab, which plays
 * the given rounds before Mine opens, so every test starts with its own dolls and balance. Server
 * state is changed both through the screens and by direct form posts with PrizeSteps.post, which
 * add addresses or exchange a doll behind the screen's back. The tests then check what the screens
 * show after coming back to them or reloading them.
 */
package com.ixdavan.fenshou.prize;

import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavan.fenshou.AppTestBase;
import com.google.gson.JsonParser;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.ui.activity.ApplyMailActivity;
import com.ixdavan.fenshou.ui.activity.MainActivity;
import com.ixdavan.fenshou.ui.activity.UserInfoActivity;
import com.ixdavan.fenshou.ui.activity.WAWAInfoActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dolls a user caught: on the Mine tab, their detail, exchange and shipping. */
public class DollsTest extends AppTestBase {

    /** A caught doll shows on Mine; tapping it opens its order detail. */
    @Test
    public void myDollOpensItsDetail() throws Exception {
        MainActivity main = PrizeSteps.mineTab(server, "13900000601", true);
        WAWAInfoActivity info = PrizeSteps.openDoll(main).get();
        List<String> texts = visibleTexts(info.getWindow().getDecorView());
        // One grabbed round in room 1 leaves one doll, so the first row opened is that doll; the
        // joined text list is printed if the check fails.
        assertTrue(texts.toString(), texts.contains("皮卡丘公仔") && texts.contains("抓取成功")
                && texts.contains("未发货") && texts.contains("可换8粉兽币"));
        // The shipping entry shows for an unsent doll; applyForShipping checks that it is hidden
        // once the doll is mailed.
        assertTrue(info.findViewById(R.id.ll_wawainfo_applymail).isShown());
    }

    /** Exchanging the doll raises the balance and takes the doll off Mine. */
    @Test
    public void exchangeDollForCoins() throws Exception {
        MainActivity main = PrizeSteps.mineTab(server, "13900000602", true);
        WAWAInfoActivity info = PrizeSteps.openDoll(main).get();
        info.findViewById(R.id.tv_wawa_changebi).performClick();
        // The exchange has finished once its success toast is the latest one. The status label and
        // the button change only on the reply, so they are checked after that.
        waitFor(() -> "成功换取8粉兽币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已兑换币", ((TextView) info.findViewById(R.id.tv_wawa_info_sendstatus)).getText().toString());
        assertFalse(info.findViewById(R.id.tv_wawa_changebi).isShown());

        // the balance row is loaded when the tab's view is made: open another tab, then Mine again
        main.findViewById(R.id.ll_main_menu_layout1).performClick();
        // Waiting for the gold row to vanish proves the Mine view was torn down, so opening Mine
        // again builds it and loads the balance afresh.
        waitFor(() -> main.findViewById(R.id.siv_my_fragment_gold) == null);
        main.findViewById(R.id.ll_main_menu_layout4).performClick();
        waitFor(() -> main.findViewById(R.id.siv_my_fragment_gold) != null);
        View gold = main.findViewById(R.id.siv_my_fragment_gold);
        TextView caught = (TextView) main.findViewById(R.id.tv_my_fragment_wawa_cont);
        // Worked example: a new account starts at 100 coins (RoomTest sees 100 on entry), the
        // round in mineTab spends 10 and the exchange adds 8, so the row shows 98. The
        // caught-count text must also have loaded.
        waitFor(() -> visibleTexts(gold).contains("98") && caught.length() > 0);
        // The exchanged doll no longer lists on Mine.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_my_wawa)).getChildCount());
    }

    /** Shipping is applied for with an address chosen in the dialog; with no address nothing is sent. */
    @Test
    public void applyForShipping() throws Exception {
        MainActivity main = PrizeSteps.mineTab(server, "13900000603", true);
        ActivityController<WAWAInfoActivity> info = PrizeSteps.openDoll(main);
        info.get().findViewById(R.id.ll_wawainfo_applymail).performClick();
        ActivityController<ApplyMailActivity> mail = PrizeSteps.open(info.get(), ApplyMailActivity.class);
        ListView dolls = (ListView) mail.get().findViewById(R.id.nslv_apply_mail_all_wawa);
        // The apply screen lists the one doll caught; the list loads asynchronously, hence the
        // wait.
        waitFor(() -> dolls.getChildCount() == 1);
        // every doll on the list is sent, so each shows ticked
        assertTrue(((CheckBox) dolls.getChildAt(0).findViewById(R.id.cb_item_apple_wawa)).isChecked());
        // With no saved address the request is refused with a toast, and the screen stays open.
        mail.get().findViewById(R.id.tv_request_apply).performClick();
        assertEquals("请检查地址", ShadowToast.getTextOfLatestToast());
        assertFalse(mail.get().isFinishing());

        // Two addresses are added straight on the server, 张三 first. The '#'-joined address is
        // shown later with spaces between its parts.
        PrizeSteps.post(server, "order/editadress", "adressid", "", "mailname", "张三", "mailphone", "13811110000",
                "mailaddress", "广东省#广州市#天河区#体育路1号");
        PrizeSteps.post(server, "order/editadress", "adressid", "", "mailname", "李四", "mailphone", "13822220000",
                "mailaddress", "浙江省#杭州市#西湖区#文三路2号");
        // Coming back makes the screen load the addresses again, and it shows the first one added.
        PrizeSteps.comeBack(mail);
        View shown = mail.get().findViewById(R.id.rl_apply_addr);
        waitFor(() -> visibleTexts(shown).contains("张三 13811110000"));
        mail.get().findViewById(R.id.tv_appply_edit_addr).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView addrs = (ListView) dialog.findViewById(R.id.lv_dialog_addr_list);
        waitFor(() -> addrs.getChildCount() == 2);
        // Picking row 1, the second address, closes the dialog and makes it the one sent with the
        // request.
        addrs.performItemClick(addrs.getChildAt(1), 1, 0);
        assertFalse(dialog.isShowing());
        mail.get().findViewById(R.id.tv_request_apply).performClick();
        // The screen finishes itself on a successful request.
        waitFor(() -> mail.get().isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // The detail, resumed, shows the mailing block with the chosen name, phone and spaced
        // address in place of the apply entry.
        PrizeSteps.comeBack(info);
        View mailed = info.get().findViewById(R.id.ll_wawainfo_mail);
        waitFor(mailed::isShown);
        List<String> texts = visibleTexts(mailed);
        assertTrue(texts.toString(), texts.contains("李四     13822220000") && texts.contains("浙江省 杭州市 西湖区 文三路2号"));
        assertFalse(info.get().findViewById(R.id.ll_wawainfo_applymail).isShown());
    }

    /** An exchange the server refuses (the doll was exchanged elsewhere) shows its message and changes nothing. */
    @Test
    public void refusedExchangeShowsServerMsg() throws Exception {
        WAWAInfoActivity info = PrizeSteps.openDoll(PrizeSteps.mineTab(server, "13900000604", true)).get();
        String id = ((TextView) info.findViewById(R.id.tv_wawa_info_id)).getText().toString();
        // Exchanging the same order first by a direct post turns the tap below into a second
        // exchange, which the server refuses. Its message comes back as the toast, and the status
        // stays unsent.
        PrizeSteps.post(server, "order/changebi", "orderid", id);
        info.findViewById(R.id.tv_wawa_changebi).performClick();
        waitFor(() -> "该娃娃不能兑换".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未发货", ((TextView) info.findViewById(R.id.tv_wawa_info_sendstatus)).getText().toString());
    }

    /** A doll unticked stays unticked when its row is bound again, and is not shipped. */
    @Test
    public void untickedDollIsNotShipped() throws Exception {
        // Two grabbed rounds, in rooms 1 and 2, put two dolls on the apply list.
        MainActivity main = PrizeSteps.mineTab(server, "13900000605", true, true);
        PrizeSteps.post(server, "order/editadress", "adressid", "", "mailname", "张三", "mailphone", "13811110000",
                "mailaddress", "广东省#广州市#天河区#体育路1号");
        ActivityController<WAWAInfoActivity> info = PrizeSteps.openDoll(main);
        info.get().findViewById(R.id.ll_wawainfo_applymail).performClick();
        ActivityController<ApplyMailActivity> mail = PrizeSteps.open(info.get(), ApplyMailActivity.class);
        ListView dolls = (ListView) mail.get().findViewById(R.id.nslv_apply_mail_all_wawa);
        awaitRequests();
        waitFor(() -> dolls.getChildCount() == 2);
        View row = dolls.getChildAt(0);
        CheckBox box = (CheckBox) row.findViewById(R.id.cb_item_apple_wawa);
        box.performClick();
        // scrolling reuses the row's view for the other doll, then for this one again
        BaseAdapter adapter = (BaseAdapter) dolls.getAdapter();
        // Rebinding the same row view to position 1 must show that doll ticked, and binding it
        // back to position 0 must restore the untick. So the tick state is kept per position, not
        // on the recycled view.
        adapter.getView(1, row, dolls);
        assertTrue(box.isChecked());
        adapter.getView(0, row, dolls);
        assertFalse(box.isChecked());
        mail.get().findViewById(R.id.tv_request_apply).performClick();
        waitFor(() -> mail.get().isFinishing());
        // Afterwards the server's list for status 1 and issendemail 2 holds one order, the
        // unticked doll, so only the ticked one was sent.
        String left = PrizeSteps.post(server, "order/lists", "status", "1", "issendemail", "2");
        assertEquals(1, JsonParser.parseString(left).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list").size());
    }

    /** The own profile's dolls: the play icon shows only on a row whose doll has a local recording. */
    @Test
    public void profilePlayIconOnlyForARecordedDoll() throws Exception {
        MainActivity main = PrizeSteps.mineTab(server, "13900000606", true, true);
        // The recording is an .mp4 file under external storage named by the order id; an empty
        // file is enough for the icon.
        String id = PrizeSteps.firstOrderId(server, "1");
        File video = new File(Environment.getExternalStorageDirectory(), "抓娃娃视频/" + id + ".mp4");
        // Both calls must return true, so neither the folder nor the file may exist yet.
        assertTrue(video.getParentFile().mkdirs() && video.createNewFile());
        main.findViewById(R.id.rl_my_fragment_wawa).performClick();
        UserInfoActivity profile = next(main, UserInfoActivity.class);
        RecyclerView dolls = (RecyclerView) profile.findViewById(R.id.rv_user_info_wawa);
        waitFor(() -> dolls.getChildCount() == 2);
        // Position 0 is expected to be the order whose file was just made, so its icon shows.
        RecyclerView.ViewHolder holder = dolls.findViewHolderForAdapterPosition(0);
        View icon = holder.itemView.findViewById(R.id.iv_user_video);
        assertTrue(icon.isShown());
        // scrolled, the holder is bound to the other doll, which has no recording
        dolls.getAdapter().onBindViewHolder(holder, 1);
        assertFalse(icon.isShown());
    }
}
