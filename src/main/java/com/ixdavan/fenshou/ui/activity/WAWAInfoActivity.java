/*
 * Shows one order's details, loaded from the server each time the screen resumes, and lets the
 * user send feedback, apply for mail delivery or exchange the item for coins. initParms keeps the
 * order id from the "id" extra; onResume posts it to the order detail endpoint and fills the
 * views, choosing a feedback section when statuscode is "0" and otherwise a delivery section that
 * depends on applymail. The parsed order and its video URL stay in fields that the play, feedback
 * and exchange handlers read later, so those handlers depend on a completed fetch. changeBi posts
 * the same order id to the exchange endpoint and, on success, hides the mail and exchange
 * controls.
 */
package com.ixdavan.fenshou.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.ChangeBiBean;
import com.ixdavan.fenshou.bean.OrderDetailBean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.DialogHelper;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.ImageLoader;
import com.ixdavan.fenshou.util.JsonUtils;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class WAWAInfoActivity extends BaseActivity {

    private LinearLayout playLayout;
    /**
     * Order id from the "id" extra; while it is null or empty onResume sends no request and the
     * screen stays unfilled.
     */
    private String orderId;
    /**
     * Whole parsed detail response; the play click reads the video URL from it again rather than
     * from videoUrl.
     */
    private OrderDetailBean orderDetail;
    /**
     * Null until the first successful detail fetch; the feedback click checks it before opening
     * FeedBackActivity.
     */
    private OrderDetailBean.DataBean.OrderBean order;
    private ImageView productImage;
    private TextView nameView;
    private TextView timeView;
    private TextView stateView;
    private TextView idView;
    private TextView countView;
    private TextView sendStatusView;
    private TextView mailStatusView;
    private TextView mailNameView;
    private TextView mailAddrView;
    private TextView mailCompanyView;
    private TextView mailCompanyNoView;
    /**
     * Copied from the order in onResume, so it is null until a fetch succeeds and the play click
     * only shows a toast before that.
     */
    private String videoUrl;

    @Override
    public int bindLayout() {
        return R.layout.activity_wawainfo;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {
        // These views get this activity as their click listener only in onResume, and only in
        // certain order states, so each case is reachable only after a matching detail load.
        switch (v.getId()) {
            case R.id.ll_wawainfo_applymail:
                startActivity(ApplyMailActivity.class);
                break;
            case R.id.tv_wawa_changebi:
                changeBi();
                break;
            case R.id.tv_wawa_info_feed_back:
                // FeedBackActivity receives the order id under "orderid", the same key the server
                // requests use.
                if (order != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderid", orderId);
                    startActivity(FeedBackActivity.class, bundle);
                }
                break;
        }
    }

    //兑换粉兽币
    private void changeBi() {
        // The exchange request carries the fields setBaseData adds plus the order id, the same
        // shape as the detail request.
        Map<String, Object> params = new HashMap<>();
        setBaseData(params);
        params.put("orderid", orderId);
        HttpClient.post("server/index.php?c=order&a=changebi", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String response) {
                ChangeBiBean bean = new Gson().fromJson(response, ChangeBiBean.class);
                // A non-zero code shows the server message and leaves the screen as it was.
                if (bean.code != 0) {
                    showToast(bean.msg);
                    return;
                }
                // The amount comes from the response, e.g. changebi 30 gives a toast reading
                // "成功换取30粉兽币".
                ToastUtils.showLongToast(WAWAInfoActivity.this, "成功换取"+bean.data.changebi+"粉兽币");
                findViewById(R.id.ll_wawainfo_applymail).setVisibility(View.GONE);
                findViewById(R.id.tv_wawa_changebi).setVisibility(View.GONE);
                // This is the same text onResume compares order.sendstatus against to hide these
                // controls, so a later reload that reports it keeps them hidden.
                sendStatusView.setText("已兑换币");
            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initParms(Bundle parms) {
        // A null bundle leaves orderId null, which makes onResume skip the request.
        if (parms != null) {
            orderId = parms.getString("id");
        }
    }

    @Override
    public void initView(View view) {
        initTitleBar("游戏详情");
        productImage = (ImageView) findViewById(R.id.iv_wawa_info_image);
        nameView = (TextView) findViewById(R.id.tv_wawa_info_name);
        timeView = (TextView) findViewById(R.id.tv_wawa_info_time);
        stateView = (TextView) findViewById(R.id.tv_wawa_info_state);
        idView = (TextView) findViewById(R.id.tv_wawa_info_id);
        countView = (TextView) findViewById(R.id.tv_wawa_info_count);

        sendStatusView = (TextView) findViewById(R.id.tv_wawa_info_sendstatus);
        mailNameView = (TextView) findViewById(R.id.tv_wawa_info_mailname);
        mailAddrView = (TextView) findViewById(R.id.tv_wawa_info_mailaddr);
        mailStatusView = (TextView) findViewById(R.id.tv_wawa_info_mailstatus);
        mailCompanyView = (TextView) findViewById(R.id.tv_wawa_info_mailcompany);
        mailCompanyNoView = (TextView) findViewById(R.id.tv_wawa_info_mailcompanyno);
        playLayout = (LinearLayout) findViewById(R.id.ll_wawa_info_play);
        // The play row is shown for every order; whether a video exists is checked only when it is
        // tapped.
        playLayout.setVisibility(View.VISIBLE);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoUrl == null || "".equals(videoUrl)) {
                    ToastUtils.showLongToast(getBaseContext(), "视频地址不正确");
                } else {
                    String playUrl = orderDetail.data.order.videourl;
                    // The MIME type is looked up from the URL's extension, e.g. ".../clip.mp4"
                    // gives "mp4" and then "video/mp4"; an unknown extension gives a null type and
                    // the intent carries only the URI.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(playUrl);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                    mediaIntent.setDataAndType(Uri.parse(playUrl), mimeType);
                    // ACTION_VIEW hands the URL to whatever app on the device handles that type,
                    // not to an in-app player.
                    startActivity(mediaIntent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from ApplyMailActivity or FeedBackActivity reloads
        // the order and redraws the sections.
        if (Checks.isEmpty(orderId)) return;
        Dialog dialog = DialogHelper.getInstance().showLoading(this, "请稍后...");
        Map<String, Object> params = new HashMap<>();
        setBaseData(params);
        params.put("orderid", orderId);
        HttpClient.post("server/index.php?c=order&a=detail", params, dialog, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String response) {
                orderDetail = JsonUtils.fromJson(response, OrderDetailBean.class);
                // A non-zero code shows the server message and closes the screen, leaving order
                // and videoUrl as they were.
                if (orderDetail.code != 0) {
                    showToast(orderDetail.msg);
                    finish();
                    return;
                }
                order = orderDetail.data.order;
                videoUrl = order.videourl;
                {
                    // Name, id, status, time and picture are set for every order, before the
                    // branch on statuscode.
                    nameView.setText(order.name);
                    idView.setText(order.id);
                    stateView.setText(order.status);
                    timeView.setText(order.createtime);
                    ImageLoader.getInstance().loadImage(WAWAInfoActivity.this, order.pic, productImage, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.STYLE_PICTURE, 0.0F);
                }
                // Status code "0" swaps the info section for the feedback section; every other
                // code shows delivery details.
                if ("0".equals(order.statuscode)) {
                    //用户反馈
                    findViewById(R.id.ll_wawainfo_info).setVisibility(View.GONE);
                    findViewById(R.id.ll_wawainfo_feedback).setVisibility(View.VISIBLE);
                    TextView feedBackView = (TextView) findViewById(R.id.tv_wawa_info_feed_back);
                    // The feedback text gets a click listener only when complaint is "0";
                    // otherwise its text is shown but this load attaches no listener.
                    if (order.complaint.equals("0")) {
                        feedBackView.setOnClickListener(WAWAInfoActivity.this);
                    }
                    feedBackView.setText(order.complaintshow);
                } else {
                    //展示物流等信息
                    stateView.setTextColor(0xAA00AA00);
                    countView.setText(order.count);
                    sendStatusView.setText(order.sendstatus);

                    // For "0", the apply-mail row and the exchange row are both shown; changebi 30
                    // makes the title read "可换30粉兽币".
                    if ("0".equals(order.applymail)) {//未申请邮寄
                        findViewById(R.id.ll_wawainfo_applymail).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_wawainfo_applymail).setOnClickListener(WAWAInfoActivity.this);
                        findViewById(R.id.ll_changebi).setVisibility(View.VISIBLE);
                        findViewById(R.id.iv_changeline).setVisibility(View.VISIBLE);
                        TextView changeBiText = (TextView) findViewById(R.id.tv_wawa_changebi_title);
                        changeBiText.setText("可换"+order.changebi+"粉兽币");
                        findViewById(R.id.tv_wawa_changebi).setOnClickListener(WAWAInfoActivity.this);
                        // An order already exchanged keeps the exchange row with its amount but
                        // hides the exchange button and the apply-mail row.
                        if (order.sendstatus.equals("已兑换币")) {
                            findViewById(R.id.tv_wawa_changebi).setVisibility(View.GONE);
                            findViewById(R.id.ll_wawainfo_applymail).setVisibility(View.GONE);
                        }
                    } else if ("1".equals(order.applymail)) {//已申请邮寄
                        findViewById(R.id.ll_wawainfo_mail).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_wawainfo_applymail).setVisibility(View.GONE);
                        findViewById(R.id.ll_changebi).setVisibility(View.GONE);
                        findViewById(R.id.iv_changeline).setVisibility(View.GONE);
                        // Recipient name and phone share one line, separated by five spaces.
                        mailNameView.setText(order.mailname + "     " + order.mailphone);
                        mailAddrView.setText(order.mailaddress);
                        mailStatusView.setText(order.mailstatus);
                        mailCompanyView.setText(order.mailcompany);
                        mailCompanyNoView.setText(order.mailcompanyno);
                    }
                }
            }
        });
    }
}
