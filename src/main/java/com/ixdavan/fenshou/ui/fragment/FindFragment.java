/*
 * Builds the discovery tab. initViews looks up the views and registers this fragment as their
 * click listener. loadData fills them from three server POSTs: the brand list, the new and
 * discounted room images, and the rooms everyone plays. Each callback parses its JSON with Gson,
 * fills its view when the result field is 0, and otherwise shows the returned message. onClick
 * sends each tap to an activity; some taps read state left by the callbacks (brandList,
 * newAndCheap) or the positions kept by the brand list's scroll listener. loadData uses views
 * found in initViews, so initViews has to run first.
 */
package com.ixdavan.fenshou.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.BrandBean;
import com.ixdavan.fenshou.adapter.FindBrandAdapter;
import com.ixdavan.fenshou.adapter.RankTabAdapter;
import com.ixdavan.fenshou.adapter.RoomListAdapter;
import com.ixdavan.fenshou.bean.FindNewAndCheapBean;
import com.ixdavan.fenshou.bean.JifenUrlBean;
import com.ixdavan.fenshou.bean.WAWABean;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.ImageLoader;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.UiUtils;
import com.ixdavan.fenshou.ui.activity.AllRoomActivity;
import com.ixdavan.fenshou.ui.activity.BrandActivity;
import com.ixdavan.fenshou.ui.activity.HotActivity;
import com.ixdavan.fenshou.ui.activity.RankingActivity;
import com.ixdavan.fenshou.ui.activity.RewardActivity;
import com.ixdavan.fenshou.ui.activity.SearchActivity;
import com.ixdavan.fenshou.ui.activity.WAWAANewctivity;
import com.ixdavan.fenshou.ui.activity.WebActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description : 综合界面
 */

public class FindFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager rankingPager;
    private TabLayout rankingTabs;
    private RecyclerView brandRecycler;
    /**
     * Last and first visible brand positions, written only when the brand list's scroll state
     * changes. Until the first scroll both stay 0, so the left arrow does nothing and the right
     * arrow scrolls to position 1.
     */
    private int lastVisiblePosition;
    private int firstVisiblePosition;
    private GridView everyoneGrid;
    private RankTabAdapter pagerAdapter;
    /**
     * Holds the last parsed brand response whatever its brandId, so tv_brand_all forwards it once
     * any response has arrived; it is null before that.
     */
    private BrandBean brandList;
    /**
     * Null until the new-and-cheap request returns code 0; iv_new_good reads its room id from here.
     */
    private FindNewAndCheapBean newAndCheap;
    private ImageView newGoodImage;
    private ImageView cheapImage1;
    private ImageView cheapImage2;

    @Override
    public View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_find, null);
    }

    @Override
    protected void initViews(View view) {
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.srl_find_fragment);
        // Pull-to-refresh is switched off for this screen.
        refreshLayout.setEnableRefresh(false);
        // 点击事件
        // 搜索
        view.findViewById(R.id.tv_find_search).setOnClickListener(this);
        // 查看全部品牌
        view.findViewById(R.id.tv_brand_all).setOnClickListener(this);
        // 完整榜单
        view.findViewById(R.id.tv_find_complete_list).setOnClickListener(this);

        rankingPager = view.findViewById(R.id.vp_find_ranking);
        rankingTabs = view.findViewById(R.id.tab_find_ranking);

        newGoodImage = view.findViewById(R.id.iv_new_good);
        newGoodImage.setOnClickListener(this);
        cheapImage1 = view.findViewById(R.id.iv_cheap1);
        cheapImage1.setOnClickListener(this);
        cheapImage2 = view.findViewById(R.id.iv_cheap2);
        cheapImage2.setOnClickListener(this);

        brandRecycler = (RecyclerView) view.findViewById(R.id.rv_find_brand);
        // Horizontal layout so brands scroll sideways; the banner arrows move this list one item
        // past its visible range.
        final LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // 控制布局左右移动的方法 ：进行适配
        brandRecycler.setLayoutManager(manager);
        // Records the visible range on scroll state changes rather than on every scrolled pixel,
        // so the arrows work from the range seen at the last state change.
        brandRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The type check guards the cast before the position lookups.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    // 最后一个位置
                    lastVisiblePosition = manager.findLastVisibleItemPosition();
                    // 第一个位置
                    firstVisiblePosition = manager.findFirstVisibleItemPosition();
                }
            }
        });
        view.findViewById(R.id.iv_find_banner_left).setOnClickListener(this);
        view.findViewById(R.id.iv_find_banner_right).setOnClickListener(this);

        // 榜单
        view.findViewById(R.id.ll_find_ranking).setOnClickListener(this);
        // 积分商城
        view.findViewById(R.id.ll_find_mall).setOnClickListener(this);
        // 人气
        view.findViewById(R.id.ll_find_hot).setOnClickListener(this);
        // 全部
        view.findViewById(R.id.ll_find_all).setOnClickListener(this);
        // 大家都在玩
        view.findViewById(R.id.tv_everyone_all).setOnClickListener(this);
        view.findViewById(R.id.tv_all_room).setOnClickListener(this);
        view.findViewById(R.id.iv_ff_share).setOnClickListener(this);

        everyoneGrid = (GridView) view.findViewById(R.id.gv_find_everyone);
        // Keeps the grid from taking focus when its adapter is set.
        everyoneGrid.setFocusable(false);

    }

    @Override
    public void loadData() {
        // The adapter uses the child fragment manager, so the ranking page fragments belong to
        // this fragment; setupWithViewPager builds one tab per adapter page and keeps the selected
        // tab and page in step.
        pagerAdapter = new RankTabAdapter(getChildFragmentManager());
        rankingPager.setAdapter(pagerAdapter);
        rankingTabs.setupWithViewPager(rankingPager);
        UiUtils.equalizeTabWidths(rankingTabs);

        // One request map from the activity is reused by all three requests below.
        Map<String, Object> baseData = activity.getBaseData();

        /**
         * 品牌馆
         */
        HttpClient.post("server/index.php?c=brand&a=get_brand_list", baseData, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object flag, String json) {
                brandList = new com.google.gson.Gson().fromJson(json, BrandBean.class);
                // A brandId of 0 is taken as success, and only then does the horizontal list get
                // an adapter; otherwise brandName is shown as the message.
                if (brandList.brandId == 0) {
                    brandRecycler.setAdapter(new FindBrandAdapter(brandList.data, activity));
                } else {
                    UiUtils.showMessage(brandList.brandName);
                }
            }
        });

        /**
         * 展示新品和特价娃娃
         */
        HttpClient.post("server/index.php?c=room&a=get_xinpin_tejia_room", baseData, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object flag, String json) {
                FindNewAndCheapBean bean = new com.google.gson.Gson().fromJson(json, FindNewAndCheapBean.class);
                // Any other code than 0 comes without data: only the message shows, and the field
                // stays as it was.
                if (bean.code != 0) {
                    UiUtils.showMessage(bean.msg);
                    return;
                }
                newAndCheap = bean;
                // Each image loads from its own URL, with the same placeholder passed for both
                // drawable arguments.
                ImageLoader.getInstance().loadImage(activity.getApplicationContext(), newAndCheap.data.xinpinurl, newGoodImage, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.STYLE_PICTURE, 0.0F);
                ImageLoader.getInstance().loadImage(activity.getApplicationContext(), newAndCheap.data.tejiaurl, cheapImage1, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.STYLE_PICTURE, 0.0F);
                ImageLoader.getInstance().loadImage(activity.getApplicationContext(), newAndCheap.data.tejiaurl2, cheapImage2, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.STYLE_PICTURE, 0.0F);

            }
        });

        /**
         * 大家都在玩娃娃
         */
        baseData.put("type", "all");
        HttpClient.post("server/index.php?c=room&a=lists", baseData, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object flag, String json) {
                WAWABean wawaBean = new com.google.gson.Gson().fromJson(json, WAWABean.class);
                if (wawaBean.code == 0) {
                    // At most three rooms are shown: a list of 5 gives items 0 to 2, a list of 2
                    // gives both, and an empty list gives an empty grid. subList returns a view
                    // backed by the parsed list.
                    List<WAWABean.DataBean.ListBean> list = wawaBean.data.list.subList(0, Math.min(3, wawaBean.data.list.size()));
                    everyoneGrid.setAdapter(new RoomListAdapter(list, activity));
                } else {
                    UiUtils.showMessage(wawaBean.msg);
                }
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both discounted images open the full room list; their URLs from newAndCheap serve
            // only to load the pictures.
            case R.id.iv_cheap1:
                openActivity(AllRoomActivity.class);
                break;
            case R.id.iv_cheap2:
                openActivity(AllRoomActivity.class);
                break;
            case R.id.iv_new_good:
                // Before the new-and-cheap request has returned, or after it failed, there is no
                // room to open.
                if (null == newAndCheap) {
                    break;
                }
                Bundle bundle1 = new Bundle();
                // The xinpinroomid from the last successful response tells WAWAANewctivity which
                // room to open.
                bundle1.putString("roomid", newAndCheap.data.xinpinroomid);
                activity.startActivity(WAWAANewctivity.class, bundle1);
                break;
            case R.id.tv_find_complete_list:
                // Unlike ll_find_ranking below, this starts the ranking screen for a result, with
                // request code 0x02775.
                startActivityForResult(new Intent(getActivity(), RankingActivity.class), 0x02775);
                break;
            case R.id.iv_find_banner_left:
                // Example: with positions 3 to 6 visible, the left arrow scrolls to 2 and the
                // right arrow to 7. At first position 0 the left arrow is ignored, because -1
                // fails the check.
                int position = firstVisiblePosition - 1;
                if (position >= 0) {
                    brandRecycler.smoothScrollToPosition(position);
                }
                break;
            case R.id.iv_find_banner_right:
                brandRecycler.smoothScrollToPosition(lastVisiblePosition + 1);
                break;
            case R.id.ll_find_ranking:
                openActivity(RankingActivity.class);
                break;
            case R.id.ll_find_mall:
                // The points mall link is fetched on each tap: setBaseData fills a fresh map, and
                // on code 0 the returned url opens in WebActivity with a fixed title. Otherwise
                // the message is shown and nothing opens.
                HashMap<String, Object> map = new HashMap<>();
                activity.setBaseData(map);
                HttpClient.post("server/index.php?c=jifen&a=get_jifen_url_index", map, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(Object tag, String json) {
                        JifenUrlBean jifenUrlBean = JsonUtils.fromJson(json, JifenUrlBean.class);
                        if (jifenUrlBean.code != 0) {
                            UiUtils.showMessage(jifenUrlBean.msg);
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", jifenUrlBean.data.url);
                        bundle.putString("title", "积分商城");
                        activity.startActivity(WebActivity.class, bundle);
                    }
                });
                break;
            case R.id.ll_find_hot:
                // HotActivity serves two lists chosen by the "type" extra: "hot" here and
                // "everyone" for tv_everyone_all.
                Bundle bundle3 = new Bundle();
                bundle3.putString("type", "hot");
                activity.startActivity(HotActivity.class, bundle3);
                break;
            case R.id.tv_everyone_all:
                Bundle bundle4 = new Bundle();
                bundle4.putString("type", "everyone");
                activity.startActivity(HotActivity.class, bundle4);
                break;
            case R.id.ll_find_all:
            case R.id.tv_all_room:
                openActivity(AllRoomActivity.class);
                break;
            case R.id.tv_find_search:
                openActivity(SearchActivity.class);
                break;
            case R.id.tv_brand_all:
                // Once a brand response has arrived, BrandActivity receives it as the serializable
                // "data" extra; before any response it opens without extras.
                if (null != brandList) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", brandList);
                    activity.startActivity(BrandActivity.class, bundle);
                } else {
                    openActivity(BrandActivity.class);
                }

                break;
            case R.id.iv_ff_share:
                openActivity(RewardActivity.class);
                break;

        }
    }
}
