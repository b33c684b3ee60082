/*
 * Shows one grid of rooms for a tab, with the filter picked by the "position" argument as an index
 * into types, and a banner carousel with arrows only on tab 0. initViews sets up the two-column
 * grid with an empty adapter and pull-to-refresh; loadData fetches the banner for tab 0 and then
 * the room list, which fills that adapter in place. When the room request fails, a connectivity
 * receiver is registered, and once it reports a connection the receiver is dropped and loadData
 * runs again. onFailure, onConnected and onDestroy share the receiver field and keep it to at most
 * one registration.
 */
package com.ixdavan.fenshou.ui.fragment;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.WawaAdapter;
import com.ixdavan.fenshou.assembly.NetworkConnectChangedReceiver;
import com.ixdavan.fenshou.bean.BannerBean;
import com.ixdavan.fenshou.bean.WAWABean;
import com.ixdavan.fenshou.ui.activity.WechatLoginActivity;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.UiUtils;
import com.ixdavan.fenshou.view.carousel.BannerAdapter;
import com.ixdavan.fenshou.view.carousel.BannerViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

public class WawaListFragment extends BaseFragment implements View.OnClickListener, NetworkConnectChangedReceiver.ConnectionListener {
    /**
     * Indexed by position, so position must be 0 to 3: 0 sends all, 1 new, 2 utility and 3 sale as
     * the list type.
     */
    private String[] types = new String[]{"all", "new", "utility", "sale"};
    private int position;
    private RecyclerView wawaList;
    private SmartRefreshLayout refreshLayout;
    private BannerViewPager bannerPager;
    private WawaAdapter adapter;
    private NetworkConnectChangedReceiver networkReceiver;

    public static WawaListFragment newInstance(Bundle args) {
        WawaListFragment fragment = new WawaListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View inflateView(LayoutInflater inflater) {
        // A missing "position" key reads as 0, the tab with the banner and the all filter.
        position = getArguments().getInt("position");
        return inflater.inflate(R.layout.fragment_wawa_layout, null);
    }

    @Override
    protected void initViews(View view) {
        wawaList = (RecyclerView) view.findViewById(R.id.rv_wawa_content);
        View leftArrow = view.findViewById(R.id.iv_wawa_layout_banner_lift);
        leftArrow.setOnClickListener(this);
        View rightArrow = view.findViewById(R.id.iv_wawa_layout_banner_right);
        rightArrow.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srv_wawa_content);
        refreshLayout.autoRefresh();
        wawaList.setLayoutManager(new GridLayoutManager(activity.getApplicationContext(), 2));
        // The adapter starts with no data and stays attached; later responses only hand it new
        // data through setData.
        adapter = new WawaAdapter(null, activity);
        wawaList.setAdapter(adapter);
        bannerPager = (BannerViewPager) view.findViewById(R.id.bvp_main_banner_viewpager);
        // Only tab 0 shows the banner and its two arrows; other tabs hide them with GONE so the
        // grid takes the freed space.
        if (position == 0) {
            bannerPager.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
        } else {
            bannerPager.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull reloads only the rooms, not the banner.
                loadRoomList();
            }
        });
    }

    @Override
    public void loadData() {
        // The banner and room requests are sent one after the other without waiting, so their
        // responses may arrive in either order.
        if (position == 0) {
            HttpClient.post("server/index.php?c=app&a=index_banner", activity.getBaseData(), new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(Object tag, String response) {
                    BannerBean bannerBean = JsonUtils.fromJson(response, BannerBean.class);
                    if (bannerBean.code == 0) {
                        List<BannerBean.DataBean.ListBean> list = bannerBean.data.list;
                        bannerPager.setAdapter(new BannerAdapter(list, activity));
                    } else {
                        showToast(bannerBean.msg);
                        // 跳转登录
                        if (bannerBean.code == 11) {
                            // After the toast, code 11 also opens WechatLoginActivity and closes
                            // the host; other nonzero codes only show the message.
                            openActivity(WechatLoginActivity.class);
                            closeActivity();
                        }
                    }
                }
            });
        }
        loadRoomList();
    }

    private void loadRoomList() {
        Map<String, Object> map = activity.getBaseData();
        // The type entry is added to the map from getBaseData; tab 2, for example, asks for
        // utility rooms.
        map.put("type", types[position]);
        HttpClient.post("server/index.php?c=room&a=lists", map, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String response) {
                // The refresh indicator is stopped before the code is checked, so it also ends on
                // error codes.
                refreshLayout.finishRefresh();
                WAWABean wawaBean = JsonUtils.fromJson(response, WAWABean.class);
                if (0 == wawaBean.code) {
                    if (adapter == null) {
                        adapter = new WawaAdapter(wawaBean, activity);
                    } else {
                        // With the adapter made in initViews, this swaps the grid's data in place.
                        adapter.setData(wawaBean);
                    }
                } else {
                    UiUtils.showMessage(wawaBean.msg);
                }
            }

            @Override
            public void onFailure(Object tag, Throwable e) {
                super.onFailure(tag, e);
                refreshLayout.finishRefresh();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                // only one receiver stays registered
                if (networkReceiver != null) {
                    activity.unregisterReceiver(networkReceiver);
                }
                // The fragment itself is the listener, so onConnected runs when the receiver
                // reports a connection.
                networkReceiver = new NetworkConnectChangedReceiver();
                networkReceiver.setListener(WawaListFragment.this);
                activity.registerReceiver(networkReceiver, filter);
            }
        });
    }

    @Override
    public void onConnected() {
        // The reload registers a new receiver if it fails again.
        activity.unregisterReceiver(networkReceiver);
        // Cleared so that onDestroy and a later onFailure do not unregister it twice, which
        // Android rejects with an IllegalArgumentException.
        networkReceiver = null;
        // For tab 0 this also refetches the banner, not only the room list.
        loadData();
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            activity.unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wawa_layout_banner_lift:
                // The left arrow wraps from page 0 to the last page; with 4 banners, page 0 goes
                // to 3 and page 2 goes to 1.
                if (bannerPager.getCurrentPosition() == 0) {
                    bannerPager.onPageSelected(bannerPager.getAdapter().getCount() - 1);
                } else if (bannerPager.getCurrentPosition() >= 1) {
                    bannerPager.onPageSelected(bannerPager.getCurrentPosition() - 1);
                }
                break;
            case R.id.iv_wawa_layout_banner_right:
                // At the last page, count - 1, the right arrow wraps to page 0.
                if (bannerPager.getCurrentPosition() == bannerPager.getAdapter().getCount() - 1) {
                    bannerPager.onPageSelected(0);
                } else {
                    // Otherwise it moves forward one page, so with 4 banners page 1 goes to 2.
                    bannerPager.onPageSelected(bannerPager.getCurrentPosition() + 1);
                }
                break;
        }
    }
}
