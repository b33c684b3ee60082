/*
 * Binds a ranking list to RecyclerView rows, each with a rank badge, nickname, buy value and
 * avatar. The top three rows show medal images in place of a number. When the adapter is
 * clickable, the first row also shows a worship panel. It asks the server for the top user's
 * worship count and whether today's worship is already done, and if not, a tap sends the worship
 * request and greys out the button. The same clickable flag decides whether tapping an avatar
 * opens that user's profile. The hosting BaseActivity supplies the base request parameters, the
 * context and the means of starting screens.
 */
package com.ixdavan.fenshou.adapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.DoMoBaiBean;
import com.ixdavan.fenshou.bean.GetMoBaiBean;
import com.ixdavan.fenshou.bean.TopBuyBean;
import com.ixdavan.fenshou.ui.activity.BaseActivity;
import com.ixdavan.fenshou.ui.activity.UserInfoActivity;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.ImageLoader;
import com.ixdavan.fenshou.util.UiUtils;

import java.util.List;
import java.util.Map;

public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.RankingViewHolder> {
	List<TopBuyBean.DataBean.ListBean> list;
	private BaseActivity activity;
	/**
	 * When false, the worship panel stays hidden and avatar taps do nothing.
	 */
	private final boolean clickable;

	public RankingAdapter(List<TopBuyBean.DataBean.ListBean> list, BaseActivity activity, boolean clickable) {
		this.list = list;
		this.activity = activity;
		this.clickable = clickable;
	}

	@Override
	public int getItemCount() {
		return Checks.isEmpty(list) ? 0 : list.size();
	}

	@Override
	public RankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RankingViewHolder(LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_ranking, parent, false));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onBindViewHolder(final RankingViewHolder holder, int position) {
		final TopBuyBean.DataBean.ListBean bean = list.get(position);
		// Hidden on every bind because a recycled holder may have shown the panel for row 0. Only
		// row 0 of a clickable adapter turns it back on.
		holder.rankingLayout.setVisibility(View.GONE);
		if (position < 3) {
			if (position == 0) {
				holder.rankView.setBackgroundResource(R.mipmap.rankinglist_one);
				worship:
				if (clickable) {
					// The first place shows the worship count and lets the user worship once a day
					holder.rankingLayout.setVisibility(View.VISIBLE);
					// Sends no request when the id is empty; the name, count and icon below are
					// still bound for this row.
					if (Checks.isEmpty(bean.id)) break worship;

					// This same map, with mobaiuserid added, is captured and sent again as the
					// parameters of the do_mobai request below.
					final Map<String, Object> params = activity.getBaseData();
					params.put("mobaiuserid", bean.id);
					HttpClient.post("server/index.php?c=user&a=get_mobai", params, new HttpClient.HttpCallback() {
						@Override
						public void onSuccess(Object obj, String result) {
							GetMoBaiBean getMoBaiBean = new Gson().fromJson(result, GetMoBaiBean.class);
							// A code of 0 means the query succeeded, and is_mobai 0 means today's
							// worship has not yet been done. Any other code shows the server's
							// msg.
							if (getMoBaiBean.code == 0) {
								holder.mobaiCountView.setText("" + getMoBaiBean.data.count);
								if (getMoBaiBean.data.is_mobai == 0) {
									// The click listener is attached only while worship is still
									// possible. On success it removes itself, reports the coins
									// gained and turns the button grey. On failure it only shows
									// the server message and stays in place, so the user can tap
									// again.
									holder.worshipView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											HttpClient.post("server/index.php?c=user&a=do_mobai", params, new HttpClient.HttpCallback() {
												@Override
												public void onSuccess(Object obj, String result) {
													DoMoBaiBean doMoBaiBean = new Gson().fromJson(result, DoMoBaiBean.class);
													if (doMoBaiBean.code == 0) {
														UiUtils.showMessage("今日膜拜获得随机金币" + doMoBaiBean.data.wawabi);
														holder.worshipView.setOnClickListener(null);
														holder.worshipView.setText("  已膜拜");
														holder.worshipView.setBackgroundResource(R.drawable.shape_defout_gray_bg);
													} else {
														UiUtils.showMessage(doMoBaiBean.msg);
													}
												}
											});
										}
									});
									holder.worshipView.setBackgroundResource(R.drawable.shape_defout_yelo_bg);
								} else {
									holder.worshipView.setText("  已膜拜");
									holder.worshipView.setBackgroundResource(R.drawable.shape_defout_gray_bg);
								}
							} else {
								UiUtils.showMessage(getMoBaiBean.msg);
							}
						}
					});
				}
			} else if (position == 1) {
				holder.rankView.setBackgroundResource(R.mipmap.rankinglist_two);
			} else if (position == 2) {
				holder.rankView.setBackgroundResource(R.mipmap.rankinglist_three);
			}
			// The text is cleared so the medal background alone marks ranks 1 to 3.
			holder.rankView.setText("");
		} else {
			// Shows the rank sent by the server rather than position + 1. The background is
			// removed because a recycled holder may still carry a medal, and setBackground is only
			// called on API 16 and above, where that method exists.
			holder.rankView.setText("" + bean.rank);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				holder.rankView.setBackground(null);
		}
		holder.contentView.setText("" + bean.buy);
		holder.nameView.setText(bean.nick);
		holder.iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is attached to every row, but the flag is checked at tap time, so
				// non-clickable lists ignore taps.
				if (clickable) {
					Bundle bundle = new Bundle();
					bundle.putString("user_code", bean.id);
					bundle.putString("head", bean.header);
					bundle.putString("nickname", bean.nick);
					activity.startActivity(new Intent(activity, UserInfoActivity.class).putExtras(bundle));
				}

			}
		});
		// Loads the avatar center-cropped, with the placeholder shown while loading and on
		// failure.
		ImageLoader.getInstance().load(activity.getApplicationContext(), bean.header, holder.iconView, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.TRANSFORM_CENTER_CROP, 0);
	}

	class RankingViewHolder extends RecyclerView.ViewHolder {
		private final TextView nameView;
		private final TextView contentView;
		private final TextView rankView;
		private final TextView mobaiCountView;
		private final ImageView iconView;
		private final View itemView;
		private final TextView worshipView;
		private final View rankingLayout;

		public RankingViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			nameView = (TextView) itemView.findViewById(R.id.tv_item_ranking_name);
			rankingLayout = itemView.findViewById(R.id.ll_item_ranking);
			contentView = (TextView) itemView.findViewById(R.id.tv_item_ranking_cont);
			rankView = (TextView) itemView.findViewById(R.id.tv_item_ranking_ranking);
			mobaiCountView = (TextView) itemView.findViewById(R.id.tv_mobai_cont);
			iconView = (ImageView) itemView.findViewById(R.id.iv_item_ranking_icon);
			worshipView = (TextView) itemView.findViewById(R.id.tv_find1_worship);
		}
	}
}
