package com.ixdavan.fenshou.room;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.ixdavan.fenshou.AppTestBase;
import com.ixdavan.fenshou.LoginSteps;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.ui.activity.MainActivity;
import com.ixdavan.fenshou.ui.activity.WAWAANewctivity;
import com.ixdavan.fenshou.ui.activity.WechatLoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The room screen (WAWAANewctivity), reached by tapping a room on the home list. */
public class RoomTest extends AppTestBase {

    /** Logs the phone in, opens the home tab and taps the room named toyname. */
    private WAWAANewctivity enterRoom(String phone, String toyname) throws Exception {
        LoginSteps.smsLogin(start(WechatLoginActivity.class, new Intent()), phone, server);
        MainActivity main = start(MainActivity.class, new Intent());
        View[] row = new View[1];
        waitFor(() -> (row[0] = find(main.getWindow().getDecorView(), toyname)) != null);
        View clickable = row[0];
        while (!clickable.hasOnClickListeners()) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        WAWAANewctivity room = next(main, WAWAANewctivity.class);
        waitFor(() -> room.findViewById(R.id.btn_start_wawa).hasOnClickListeners());
        return room;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(WAWAANewctivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @Test
    public void watch() throws Exception {
        WAWAANewctivity room = enterRoom("13900050001", "小熊抱枕");
        assertEquals("小熊抱枕", text(room, R.id.tv_wawa_info_name));
        assertEquals("15", text(room, R.id.tv_wawa_price));
        assertEquals("5", text(room, R.id.tv_identical_count));
        assertEquals(5, ((RecyclerView) room.findViewById(R.id.rv_wawa_identical)).getAdapter().getItemCount());
        assertTrue(((RecyclerView) room.findViewById(R.id.lv_wawa_lately)).getAdapter() != null);
        assertEquals("1", text(room, R.id.tv_room_user_cont));
        assertTrue(((ListView) room.findViewById(R.id.lv_msg_content)).getAdapter() != null);
    }
}
