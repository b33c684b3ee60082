/*
 * Lists addresses in a dialog, each row with name and phone, address, and a delete icon. Tapping
 * delete posts the address id with the current user's id and token to the server, then removes the
 * row from the list at once and refreshes without waiting for the reply. The list is the caller's
 * own reference, so the removal also changes it.
 */
package com.ixdavan.fenshou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.AdressBean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.HttpClient;

import java.util.HashMap;
import java.util.List;

public class AddressDialogAdapter extends BaseAdapter {
    private final List<AdressBean.DataBean.ListBean> addresses;

    public AddressDialogAdapter(List<AdressBean.DataBean.ListBean> addresses) {
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return Checks.isEmpty(addresses) ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.item_dialog_addr, null);
        }
        final TextView nameView = view.findViewById(R.id.tv_dialog_addr_name);
        TextView addrView = view.findViewById(R.id.tv_dialog_addr_addr);
        ImageView deleteView = view.findViewById(R.id.iv_dialog_addr_delete);

        final AdressBean.DataBean.ListBean bean = addresses.get(position);
        // Name and phone share one line, joined by two spaces; the address is shown raw, with any
        // '#' kept.
        nameView.setText(bean.mailname + "  " + bean.mailphone);
        addrView.setText(bean.mailaddress);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                // MyApp.mUserDataBean must already hold the logged-in user when delete is tapped.
                map.put("userid", MyApp.mUserDataBean.userid);
                map.put("token", MyApp.mUserDataBean.token);
                map.put("adressid", bean.id);
                // The success callback is empty; the reply is ignored.
                HttpClient.post("server/index.php?c=order&a=deladress", map, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                    }
                });
                // Uses the position captured when the row was bound, and removes from the list
                // given to the constructor.
                addresses.remove(position);
                AddressDialogAdapter.this.notifyDataSetChanged();
            }
        });
        return view;
    }
}
