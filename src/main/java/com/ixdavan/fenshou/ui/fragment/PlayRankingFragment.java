/*
 * Shows the weekly play ranking's top three and a worship action for the first-ranked player.
 * loadData posts the base data with type=week to top_play, keeps the list in topPlayers and fills
 * up to three slots. For the first entry it records selectedUserId and chains a get_mobai request,
 * which shows the worship count and either arms the worship button or marks it as done. Tapping an
 * avatar opens UserInfoActivity for that player once the list holds that index. onClick posts
 * do_mobai and, on success, bumps the shown count and disables the button.
 */
package com.ixdavan.fenshou.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.DoMoBaiBean;
import com.ixdavan.fenshou.bean.GetMoBaiBean;
import com.ixdavan.fenshou.bean.TopPlayBean;
import com.ixdavan.fenshou.ui.activity.UserInfoActivity;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.ImageLoader;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.UiUtils;

import java.util.List;
import java.util.Map;

public class PlayRankingFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Stays null until the first top_play reply arrives and is replaced by each later reply; the
	 * avatar click listeners read it by index.
	 */
	private List<TopPlayBean.DataBean.ListBean> topPlayers;

	private ImageView firstAvatar;
	private ImageView secondAvatar;
	private ImageView thirdAvatar;

	private TextView firstName;
	private TextView secondName;
	private TextView thirdName;

	private TextView firstCount;
	private TextView secondCount;
	private TextView thirdCount;

	private TextView worshipButton;
	private TextView worshipCount;

	/**
	 * Set only from the first-ranked entry; while it is empty, onClick returns without sending
	 * anything.
	 */
	private String selectedUserId;

	public static PlayRankingFragment newInstance() {
		return new PlayRankingFragment();
	}
	@Override
	public View inflateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_find1_ranking, null);
	}


	@Override
	protected void initViews(View view) {
		firstAvatar = (ImageView) view.findViewById(R.id.iv_find1_head1);
		firstName = (TextView) view.findViewById(R.id.iv_find1_name1);
		firstCount = (TextView) view.findViewById(R.id.iv_find1_cont1);
		worshipButton = (TextView) view.findViewById(R.id.tv_find1_worship);
		worshipCount = (TextView) view.findViewById(R.id.tv_find1_worship_cont);

		secondAvatar = (ImageView) view.findViewById(R.id.iv_find1_head2);
		secondName = (TextView) view.findViewById(R.id.iv_find1_name2);
		secondCount = (TextView) view.findViewById(R.id.iv_find1_cont2);
		thirdAvatar = (ImageView) view.findViewById(R.id.iv_find1_head3);
		thirdName = (TextView) view.findViewById(R.id.iv_find1_name3);
		thirdCount = (TextView) view.findViewById(R.id.iv_find1_cont3);

		// The null and size guard makes taps do nothing before the list loads or when the list
		// lacks that rank; the second and third listeners check for sizes above 1 and 2.
		firstAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (topPlayers != null && topPlayers.size() > 0) {
					Bundle bundle = new Bundle();
					// The user id, avatar URL and nickname travel as extras under the keys
					// user_code, head and nickname.
					bundle.putString("user_code", topPlayers.get(0).userid);
					bundle.putString("head", topPlayers.get(0).header);
					bundle.putString("nickname", topPlayers.get(0).nick);
					startActivity(new Intent(getActivity(), UserInfoActivity.class).putExtras(bundle));
				}
			}
		});
		secondAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (topPlayers != null && topPlayers.size() > 1) {
					Bundle bundle = new Bundle();
					bundle.putString("user_code", topPlayers.get(1).userid);
					bundle.putString("head", topPlayers.get(1).header);
					bundle.putString("nickname", topPlayers.get(1).nick);
					startActivity(new Intent(getActivity(), UserInfoActivity.class).putExtras(bundle));
				}
			}
		});
		thirdAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (topPlayers != null && topPlayers.size() > 2) {
					Bundle bundle = new Bundle();
					bundle.putString("user_code", topPlayers.get(2).userid);
					bundle.putString("head", topPlayers.get(2).header);
					bundle.putString("nickname", topPlayers.get(2).nick);
					startActivity(new Intent(getActivity(), UserInfoActivity.class).putExtras(bundle));
				}
			}
		});


	}

	@Override
	public void loadData() {
		final String url = "server/index.php?c=app&a=top_play";
		final Map<String, Object> baseData = activity.getBaseData();
		// Narrows the ranking to the weekly period before the request is posted.
		baseData.put("type","week");
		HttpClient.post(url, baseData, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(Object flag, String responseString) {
				TopPlayBean bean = JsonUtils.fromJson(responseString,TopPlayBean.class);
				// Kept in the field so the avatar click listeners can look up players after the
				// views are filled.
				topPlayers = bean.data.list;
				if (topPlayers.size() > 0) {
					final TopPlayBean.DataBean.ListBean listBean=topPlayers.get(0);
					ImageLoader.getInstance().loadImage(activity.getApplicationContext(), listBean.header,firstAvatar,R.mipmap.placeholder,
							R.mipmap.placeholder, ImageLoader.DEFAULT_STYLE, 0.0F);
					firstName.setText(listBean.nick);
					firstCount.setText(listBean.count);
					// Remembered so the worship request in onClick targets this first-ranked
					// player.
					selectedUserId = listBean.userid;

					// Builds a fresh base-data map for the get_mobai request, with mobaiuserid
					// naming the first-ranked player.
					final Map<String, Object> baseDatas = activity.getBaseData();
					baseDatas.put("mobaiuserid",selectedUserId);
					HttpClient.post("server/index.php?c=user&a=get_mobai", baseDatas, new HttpClient.HttpCallback() {
						@Override
						public void onSuccess(Object flag, String responseString) {
							GetMoBaiBean mobai = new Gson().fromJson(responseString, GetMoBaiBean.class);
							if (mobai.code == 0){
								// Concatenating with an empty string yields text, so the TextView
								// shows the number itself.
								worshipCount.setText(""+mobai.data.count);
								// is_mobai 0 means not yet worshipped, so this fragment becomes
								// the button's listener on a yellow background. Any other value
								// shows the done label on gray, and no listener is attached.
								if (mobai.data.is_mobai == 0){
									worshipButton.setOnClickListener(PlayRankingFragment.this);
									worshipButton.setBackgroundResource(R.drawable.shape_defout_yelo_bg);
								}else {
									worshipButton.setText("  已膜拜");
									worshipButton.setBackgroundResource(R.drawable.shape_defout_gray_bg);
								}
							}else {
								UiUtils.showMessage(mobai.msg);
							}
						}
					});
				}
				// The second and third slots show only the avatar, name and count; worship applies
				// to the first slot alone.
				if (topPlayers.size() > 1) {
					final TopPlayBean.DataBean.ListBean listBean=topPlayers.get(1);
					ImageLoader.getInstance().loadImage(activity.getApplicationContext(), listBean.header,secondAvatar,R.mipmap.placeholder,
							R.mipmap.placeholder, ImageLoader.DEFAULT_STYLE, 0.0F);
					secondName.setText(listBean.nick);
					secondCount.setText(listBean.count);
				}
				if (topPlayers.size() > 2) {
					final TopPlayBean.DataBean.ListBean listBean=topPlayers.get(2);
					ImageLoader.getInstance().loadImage(activity.getApplicationContext(), listBean.header,thirdAvatar,R.mipmap.placeholder,
							R.mipmap.placeholder, ImageLoader.DEFAULT_STYLE, 0.0F);
					thirdName.setText(listBean.nick);
					thirdCount.setText(listBean.count);
				}
			}
		});
	}


	@Override
	public void onClick(View view) {
		// Blocks the request until a first-ranked player has been recorded.
		if (Checks.isEmpty(selectedUserId)) {
			return;
		}
		final Map<String, Object> baseDatas = activity.getBaseData();
		baseDatas.put("mobaiuserid",selectedUserId);
		HttpClient.post("server/index.php?c=user&a=do_mobai", baseDatas, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(Object flag, String responseString) {
				// Parsed with a new Gson here rather than JsonUtils; a non-zero code shows the
				// server message instead.
				DoMoBaiBean mobai = new Gson().fromJson(responseString, DoMoBaiBean.class);
				if (mobai.code==0) {
					// Reports the random coin amount (wawabi) returned for today's worship.
					UiUtils.showMessage("今日膜拜获得随机金币" + mobai.data.wawabi);
					String count = worshipCount.getText().toString();
					// Parses the shown count and adds one, so "12" becomes "13". Integer.valueOf
					// throws NumberFormatException if the text is not an integer.
					worshipCount.setText("" + (Integer.valueOf(count) + 1));
					// Removing the listener stops repeat taps from posting again and matches the
					// gray done state.
					worshipButton.setOnClickListener(null);
					worshipButton.setText("  已膜拜");
					worshipButton.setBackgroundResource(R.drawable.shape_defout_gray_bg);
				}else {
					UiUtils.showMessage(mobai.msg);
				}
			}
		});
	}

}
