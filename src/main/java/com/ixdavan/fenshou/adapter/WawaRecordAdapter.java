/*
 * Backs a ListView of records, each showing a name, a time, a status text and a circular picture.
 * The public list can be assigned directly or through setList, but only setList also refreshes the
 * view. A null or empty list shows no rows.
 */
package com.ixdavan.fenshou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.UserWAWABean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.ImageLoader;

import java.util.List;

public class WawaRecordAdapter extends BaseAdapter {

	public List<UserWAWABean.DataBean.ListBean> list;

	@Override
	public int getCount() {
		return Checks.isEmpty(list) ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is available, but finds its four views again on every
		// call because no holder is kept.
		if (null == convertView)
			convertView = View.inflate(parent.getContext(), R.layout.item_record, null);
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_record_name);
		TextView timeView = (TextView) convertView.findViewById(R.id.tv_record_time);
		TextView stateView = (TextView) convertView.findViewById(R.id.tv_record_state);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_item_record_icon);

		UserWAWABean.DataBean.ListBean bean = list.get(position);
		nameView.setText(bean.name);
		timeView.setText(bean.time);
		stateView.setText(bean.statusshow);
		// Loads the picture cropped to a circle, with the placeholder shown while loading and on
		// failure.
		ImageLoader.getInstance().load(parent.getContext(), bean.pic, iconView, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.TRANSFORM_CIRCLE, 0);
		return convertView;
	}

	public void setList(List list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
