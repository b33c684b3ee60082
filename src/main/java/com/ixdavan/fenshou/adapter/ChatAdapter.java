/*
 * Adapts a list of chat messages for an AdapterView, producing one plain TextView per message and
 * reusing the row view the list hands back when it has one.
 */
package com.ixdavan.fenshou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdavan.fenshou.bean.MsgDataBean;
import com.ixdavan.fenshou.util.Checks;

import java.util.List;

/**
 * The room's chat lines, one "usernick: content" TextView per message.
 */
public class ChatAdapter extends BaseAdapter {
    private final List<MsgDataBean.DataBean.ListBean> messages;

    public ChatAdapter(List<MsgDataBean.DataBean.ListBean> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // Zero rows whenever Checks.isEmpty(messages) holds; messages.size() is only read
        // otherwise.
        return Checks.isEmpty(messages) ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever messages are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row can be cast back to TextView because this adapter only ever hands out
        // TextViews.
        TextView row = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
        MsgDataBean.DataBean.ListBean message = messages.get(position);
        row.setText(message.usernick + ": " + message.content);
        return row;
    }
}
