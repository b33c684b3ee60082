/*
 * Lists shipping addresses in a ListView, one row each with name, phone, a fixed "编辑" label and
 * the address. The list is kept by reference, so changes to it show after notifyDataSetChanged.
 * getItem returns null and getItemId 0 for every row, so callers must index the list themselves.
 */
package com.ixdavan.fenshou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.AdressBean;
import com.ixdavan.fenshou.util.Checks;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private final List<AdressBean.DataBean.ListBean> addresses;

    public AddressAdapter(List<AdressBean.DataBean.ListBean> addresses) {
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflates item_addr only when no recycled row is passed in.
            view = View.inflate(parent.getContext(), R.layout.item_addr, null);
        }
        AdressBean.DataBean.ListBean bean = addresses.get(position);
        TextView nameView = view.findViewById(R.id.tv_item_addr_name);
        nameView.setText(bean.mailname);
        TextView phoneView = view.findViewById(R.id.tv_item_addr_phone);
        phoneView.setText(bean.mailphone);
        TextView editView = view.findViewById(R.id.tv_edit);
        editView.setText("编辑");
        TextView addrView = view.findViewById(R.id.tv_item_addr_addr);
        // '#' separators in the stored address become spaces, e.g. "A#B#C" shows as "A B C".
        addrView.setText(bean.mailaddress.replace("#", " "));
        return view;
    }
}
