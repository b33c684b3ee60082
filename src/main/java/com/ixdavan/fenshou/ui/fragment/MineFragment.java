/*
 * Builds the profile tab. initViews shows the name, id and avatar from MyApp.mUserDataBean and
 * registers the click handlers. loadData, run from onResume, fetches the coin balance, the
 * caught-doll list and the points total into their rows. Plain views report taps to onClick and
 * SettingItemView rows report them to click, and most taps open an activity. The customer menu is
 * a bottom sheet held in customerSheet, and the points row fetches a web URL before opening
 * WebActivity.
 */
package com.ixdavan.fenshou.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.MyWawaAdapter;
import com.ixdavan.fenshou.bean.JiFenBean;
import com.ixdavan.fenshou.bean.JifenUrlBean;
import com.ixdavan.fenshou.bean.UserWAWABean;
import com.ixdavan.fenshou.ui.activity.AboutActivity;
import com.ixdavan.fenshou.ui.activity.CollectionActivity;
import com.ixdavan.fenshou.ui.activity.CouponActivity;
import com.ixdavan.fenshou.ui.activity.FeedBackActivity;
import com.ixdavan.fenshou.ui.activity.PackageActivity;
import com.ixdavan.fenshou.ui.activity.RechargeActivity;
import com.ixdavan.fenshou.ui.activity.RewardActivity;
import com.ixdavan.fenshou.ui.activity.SettingActivity;
import com.ixdavan.fenshou.ui.activity.TaskActivity;
import com.ixdavan.fenshou.ui.activity.UserInfoActivity;
import com.ixdavan.fenshou.ui.activity.WebActivity;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.ImageLoader;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.UserRoomApi;
import com.ixdavan.fenshou.view.SettingItemView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;
import java.util.Map;

/**
 * description : 我的界面
 */

public class MineFragment extends BaseFragment implements View.OnClickListener, SettingItemView.OnItemClickListener {

    private BottomSheetBehavior<NestedScrollView> customerSheet;
    private RecyclerView wawaRecycler;
    private TextView catchedText;
    /**
     * Kept as fields because loadData writes the balance and the points into their right-hand text
     * after the views are built.
     */
    private SettingItemView goldItem;
    private SettingItemView integralItem;

    @Override
    public View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_my, null);
    }

    @Override
    protected void initViews(View view) {
        ((TextView)view.findViewById(R.id.mine_name)).setText(MyApp.mUserDataBean.nick);
        ((TextView)view.findViewById(R.id.mine_id)).setText(MyApp.mUserDataBean.userid);
        // The reads above and here need MyApp.mUserDataBean to be loaded before the view is built.
        // These values are set once here and are not refreshed by loadData.
        ImageView avatarImage = (ImageView) view.findViewById(R.id.mine_icon);
        // The avatar uses user_header for both drawable arguments and the avatar style.
        ImageLoader.getInstance().loadImage(getContext(), MyApp.mUserDataBean.headimgurl,avatarImage ,R.mipmap.user_header,R.mipmap.user_header, ImageLoader.STYLE_AVATAR,0.0F);
        // This block opens TaskActivity, the same target as the task row below.
        view.findViewById(R.id.ll_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), TaskActivity.class));
            }
        });
        wawaRecycler = (RecyclerView) view.findViewById(R.id.rv_my_wawa);
        catchedText = (TextView) view.findViewById(R.id.tv_my_fragment_wawa_cont);

        // Horizontal list for caught dolls; its adapter is set later by loadData.
        final LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        wawaRecycler.setLayoutManager(manager);

        // 设置点击事件
        // 跳转到个人信息界面
        view.findViewById(R.id.rl_my_fragment_wawa).setOnClickListener(this);
        // 打赏
        view.findViewById(R.id.ll_my_fragment_reward).setOnClickListener(this);
        // 取消
        view.findViewById(R.id.tv_customer_menu_cancel).setOnClickListener(this);
        // 申诉
        view.findViewById(R.id.tv_customer_menu_appeal).setOnClickListener(this);
        // 在线客服
        view.findViewById(R.id.tv_customer_menu_online).setOnClickListener(this);
        // 设置
        view.findViewById(R.id.mine_set).setOnClickListener(this);
        // 象牙
        goldItem = (SettingItemView) view.findViewById(R.id.siv_my_fragment_gold);
        goldItem.setOnItemClickListener(this);

        // 收藏
        SettingItemView collectionItem = (SettingItemView) view.findViewById(R.id.siv_my_fragment_collection);
        collectionItem.setOnItemClickListener(this);
        // 积分
        integralItem = (SettingItemView) view.findViewById(R.id.siv_my_fragment_integral);
        integralItem.setOnItemClickListener(this);
        // 任务
        SettingItemView taskItem = (SettingItemView) view.findViewById(R.id.siv_my_fragment_task);
        taskItem.setOnItemClickListener(this);
        // 优惠券
        SettingItemView couponItem = (SettingItemView) view.findViewById(R.id.siv_my_fragment_coupon);
        couponItem.setOnItemClickListener(this);
        // 娃娃包裹
        SettingItemView dollItem = (SettingItemView) view.findViewById(R.id.siv_my_fragment_package);
        dollItem.setOnItemClickListener(this);
        // 客服中心
        SettingItemView customerItem = (SettingItemView) view.findViewById(R.id.siv_my_fragment_customer);
        customerItem.setOnItemClickListener(this);
        // 关于
        SettingItemView aboutItem = (SettingItemView) view.findViewById(R.id.siv_my_fragment_about);
        aboutItem.setOnItemClickListener(this);
        // 底部的图片
        view.findViewById(R.id.iv_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(RewardActivity.class);
            }
        });

        // BottomSheetBehavior.from throws if nsv_customer_menu is not a CoordinatorLayout child
        // with a bottom sheet behaviour, so the layout must provide one.
        customerSheet = BottomSheetBehavior.from((NestedScrollView) view.findViewById(R.id.nsv_customer_menu));

        SmartRefreshLayout refreshLayout = view.findViewById(R.id.srl_find);
        // Pull-to-refresh is off, so pulling the page does not reload it; the reload comes from
        // onResume.
        refreshLayout.setEnableRefresh(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the balance, doll list and points every time the tab resumes, so values changed
        // on other screens show on return.
        loadData();
    }

    @Override
    public void loadData() {
        // The balance arrives through the UserRoomApi callback and goes into the gold row's
        // right-hand text.
        UserRoomApi.loadWawabi(new UserRoomApi.WawabiCallback() {
            @Override
            public void onResult(String wawabi) {
                goldItem.setRightText(wawabi);
            }
        });
        Map<String, Object> baseData = activity.getBaseData();
        // "status" is added to the activity's map, and the points request below sends the same
        // map, so it carries this key too.
        baseData.put("status", "1");
        HttpClient.post("server/index.php?c=order&a=lists", baseData, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String json) {
                UserWAWABean userWAWABean = JsonUtils.fromJson(json, UserWAWABean.class);
                if (userWAWABean.code != 0) {
                    showToast(userWAWABean.msg);
                    return;
                }
                // The count is set before the list check, so it updates even when the list comes
                // back empty.
                catchedText.setText(userWAWABean.data.catched);
                List<UserWAWABean.DataBean.ListBean> list = userWAWABean.data.list;
                // An empty or null list clears the previous adapter, so no old items stay shown
                // while the count above is updated.
                if (Checks.isEmpty(list)) {
                    wawaRecycler.setAdapter(null);
                    return;
                }
                wawaRecycler.setAdapter(new MyWawaAdapter(list, activity));
            }
        });

        /**
         * 获取积分
         */
        HttpClient.post("server/index.php?c=user&a=get_jifen", baseData, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String json) {
                JiFenBean jiFenBean = JsonUtils.fromJson(json, JiFenBean.class);
                if (jiFenBean.code != 0) {
                    showToast(jiFenBean.msg);
                    return;
                }
                // On success the points total becomes the integral row's right-hand text; on
                // failure the old text stays.
                integralItem.setRightText(jiFenBean.data.jifen);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_my_fragment_reward:
                activity.startActivity(RewardActivity.class);
                break;
            case R.id.rl_my_fragment_wawa:
                activity.startActivity(UserInfoActivity.class);
                break;
            case R.id.tv_customer_menu_cancel:
                // 收起底部菜单
                customerSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.tv_customer_menu_appeal:
                openActivity(FeedBackActivity.class);
                // Feedback opens first and the sheet is then collapsed, so the menu is closed on
                // return.
                customerSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.tv_customer_menu_online:
                //点击客服跳转到QQ
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wpa.qq.com/msgrd?v=3&uin=123456789&site=qq&menu=yes"));
                startActivity(intent);
                break;

            case R.id.mine_set:
                // 跳转到设置界面
                activity.startActivity(new Intent(activity, SettingActivity.class));
                break;


        }
    }
    @Override
    public void click(boolean checked, int viewId) {
        // Routing uses only viewId; each row was registered with this listener in initViews.
        switch (viewId) {
            case R.id.siv_my_fragment_gold:
                // 跳转到充值
                openActivity(RechargeActivity.class);
                break;
            case R.id.siv_my_fragment_integral:
                // Same mall flow as on the discovery tab, but it sends the map from getBaseData
                // and reports failure through showToast.
                HttpClient.post("server/index.php?c=jifen&a=get_jifen_url_index", activity.getBaseData(), new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(Object tag, String json) {
                        JifenUrlBean jifenUrlBean = JsonUtils.fromJson(json, JifenUrlBean.class);
                        if (jifenUrlBean.code != 0) {
                            showToast(jifenUrlBean.msg);
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", jifenUrlBean.data.url);
                        bundle.putString("title", "积分商城");
                        activity.startActivity(WebActivity.class, bundle);
                    }
                });
                break;
            case R.id.siv_my_fragment_task:
                // 跳转任务界面
                openActivity(TaskActivity.class);
                break;
            case R.id.siv_my_fragment_coupon:
                openActivity(CouponActivity.class);
                break;
            case R.id.siv_my_fragment_customer:
                // Expanding the sheet shows its cancel, appeal and online items, which were wired
                // in initViews.
                customerSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.siv_my_fragment_about:
                openActivity(AboutActivity.class);
                break;
            case R.id.siv_my_fragment_collection:
                openActivity(CollectionActivity.class);
                break;
            case R.id.siv_my_fragment_package:
                openActivity(PackageActivity.class);
                break;
            default:
                break;
        }
    }
}
