/*
 * Lists the user's current coupons and a payment notice, with a bottom sheet of share options.
 * doBusiness sends two independent requests, coupons and the pay notice, and each callback fills
 * its own view in whatever order the responses arrive. Tapping a coupon opens RechargeActivity
 * with that coupon's id under "id" and closes this screen. The floating button and the cancel item
 * toggle the sheet, and each share option shares a webpage and then collapses it.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.CouponAdapter;
import com.ixdavan.fenshou.bean.GetPayShowBean;
import com.ixdavan.fenshou.bean.GetYouhuiListBean;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.UiUtils;
import com.ixdavan.fenshou.util.WxShare;

import java.util.List;
import java.util.Map;

public class CouponActivity extends BaseActivity {

    private ListView couponList;
    /**
     * Assigned together with the adapter, so any item click finds it already set.
     */
    private List<GetYouhuiListBean.DataBean.ListBean> coupons;
    /**
     * Bound in initView and driven only by widgetClick.
     */
    private BottomSheetBehavior<NestedScrollView> bottomSheet;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.fab_coupon_share:
            case R.id.tv_view_search_cancel:
                // Toggles the sheet: expanded becomes collapsed, and any other state becomes
                // expanded.
                bottomSheet.setState(bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.tv_web_search_wechat:
                // The two share options differ only in the first argument and the title text. Both
                // collapse the sheet afterwards.
                WxShare.shareWebpage(0, "给点吧", "抓娃娃");
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.tv_web_search_wechat2:
                WxShare.shareWebpage(1, "我,秦始皇,给钱", "抓娃娃");
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;

        }
    }

    @Override
    public void initParms(Bundle bundle) {

    }

    @Override
    public void initView(View view) {
            initTitleBarWithRight("我的优惠券", "以往优惠券");
        // The right-hand title is created and then hidden at once.
        findViewById(R.id.tv_base_titlebar_right).setVisibility(View.GONE);
        couponList = (ListView) findViewById(R.id.lv_coupom_list);
        // The bottom sheet needs the NestedScrollView wrapped by its behavior, which is why it is
        // looked up after the layout is set.
        bottomSheet = BottomSheetBehavior.from((NestedScrollView) findViewById(R.id.nsv_search_bottomsheet));
        ((TextView) findViewById(R.id.tv_web_search_qq)).setText("娃娃机幸运红包,第十个领取的最大");
    }

    @Override
    public void setListener() {
        findViewById(R.id.fab_coupon_share).setOnClickListener(this);
        findViewById(R.id.tv_view_search_cancel).setOnClickListener(this);
        findViewById(R.id.tv_web_search_wechat).setOnClickListener(this);
        findViewById(R.id.tv_web_search_wechat2).setOnClickListener(this);
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes coupons, which is the same list the adapter was built from.
                bundle.putInt("id", coupons.get(position).getId());
                startActivity(RechargeActivity.class, bundle);
                // Finishing here removes the coupon list from the back stack once the recharge
                // screen opens.
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // A separate map is used so "isold" goes only with the coupon request. The pay-notice
        // request gets a fresh map without it.
        Map<String, Object> baseData = getBaseData();
        // 0 asks for current coupons rather than past ones.
        baseData.put("isold", 0);//新优惠券
        HttpClient.post("server/index.php?c=user&a=get_youhui_list", baseData, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object data, String jsonStr) {
                GetYouhuiListBean youhuiListBean = JsonUtils.fromJson(jsonStr, GetYouhuiListBean.class);
                // getCode 0 means success. Any other code shows the server message.
                if (youhuiListBean.getCode() == 0) {
                    coupons = youhuiListBean.getData().getList();
                    couponList.setAdapter(new CouponAdapter(coupons));
                } else {
                    UiUtils.showMessage(youhuiListBean.getMsg());
                }

            }
        });
        // Independent of the coupon request above. Neither one waits for the other.
        HttpClient.post("server/index.php?c=app&a=get_pay_show", getBaseData(), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object data, String jsonStr) {
                GetPayShowBean getPayShowBean = JsonUtils.fromJson(jsonStr, GetPayShowBean.class);
                if (getPayShowBean.code == 0) {
                    // The view is looked up when the response arrives, so the layout must contain
                    // this id.
                    TextView textView = (TextView) findViewById(R.id.tv_ac_pay_show);
                    textView.setText(getPayShowBean.data.message);
                } else {
                    UiUtils.showMessage(getPayShowBean.msg);
                }
            }
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_coupon;
    }

    @Override
    public View bindView() {
        return null;
    }
}
