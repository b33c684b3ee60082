/*
 * Walks one shipping address through add, edit and delete, reaching the address list from a doll's
 * detail screen through the mail request screen. PrizeSteps supplies the login, navigation and row
 * taps; each save finishes PutAddrActivity, and comeBack returns to the address list controller
 * before the test waits for the list to show the change. Rows are checked through their visible
 * texts, and the delete through the adapter count reaching zero.
 */
package com.ixdavan.fenshou.prize;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdavan.fenshou.AppTestBase;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.ui.activity.AddrActivity;
import com.ixdavan.fenshou.ui.activity.ApplyMailActivity;
import com.ixdavan.fenshou.ui.activity.PutAddrActivity;
import com.ixdavan.fenshou.ui.activity.WAWAInfoActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shipping addresses, managed from the shipping screen. */
public class AddressTest extends AppTestBase {

    /** An address is added with the city picker, edited and deleted; the list shows each change. */
    @Test
    public void addEditDeleteAddress() throws Exception {
        WAWAInfoActivity info = PrizeSteps.openDoll(PrizeSteps.mineTab(server, "13900000611", true)).get();
        // The mail request button on the doll's detail screen leads to the screen with the
        // add-address entry.
        info.findViewById(R.id.ll_wawainfo_applymail).performClick();
        ApplyMailActivity mail = next(info, ApplyMailActivity.class);
        mail.findViewById(R.id.tv_apply_mail_add_addr).performClick();
        // The address list is held as a controller so comeBack can return to it after each save.
        ActivityController<AddrActivity> addr = PrizeSteps.open(mail, AddrActivity.class);
        ListView list = (ListView) addr.get().findViewById(R.id.lv_addr_list_cont);
        waitFor(() -> list.getAdapter() != null);

        addr.get().findViewById(R.id.tv_addr_put).performClick();
        PutAddrActivity put = next(addr.get(), PutAddrActivity.class);
        PrizeSteps.tapRow(put.getWindow().getDecorView(), R.id.siv_put_addr_choice);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's custom view holds a container of lists; position 1 of the first list is
        // chosen, and confirming fills the region row with three names.
        ViewGroup lists = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((ListView) lists.getChildAt(0)).performItemClick(null, 1, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> visibleTexts(put.getWindow().getDecorView()).contains("浙江省 杭州市 西湖区"));
        ((EditText) put.findViewById(R.id.et_put_addr_addr)).setText("文三路2号");
        // an empty name, then an empty phone: a toast, and the screen stays
        put.findViewById(R.id.ll_save_address).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        ((EditText) put.findViewById(R.id.et_put_addr_name)).setText("张三");
        // The reset makes the second check see a fresh toast rather than the first one.
        ShadowToast.reset();
        put.findViewById(R.id.ll_save_address).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        // With the phone still empty, the screen stays open.
        assertFalse(put.isFinishing());
        ((EditText) put.findViewById(R.id.et_put_addr_phone)).setText("13811110000");
        put.findViewById(R.id.ll_save_address).performClick();
        // A complete form saves and finishes the screen; the wait covers the save request.
        waitFor(put::isFinishing);
        PrizeSteps.comeBack(addr);
        waitFor(() -> list.getChildCount() == 1);
        List<String> texts = visibleTexts(list);
        // The row joins region and street into one line; the texts list is the failure message.
        assertTrue(texts.toString(), texts.contains("张三") && texts.contains("浙江省 杭州市 西湖区 文三路2号"));

        // Tapping a row opens the same screen with its fields filled; saving a new name keeps a
        // single row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        PutAddrActivity edit = next(addr.get(), PutAddrActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.et_put_addr_name);
        assertEquals("张三", name.getText().toString());
        name.setText("李四");
        edit.findViewById(R.id.ll_save_address).performClick();
        waitFor(edit::isFinishing);
        PrizeSteps.comeBack(addr);
        waitFor(() -> visibleTexts(list).contains("李四"));
        assertEquals(1, list.getChildCount());
        assertTrue(visibleTexts(list).contains("浙江省 杭州市 西湖区 文三路2号"));

        // The long press is called on the listener directly and confirmed with the negative
        // button; the adapter count, not the laid-out children, shows the emptied list.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
    }
}
