/*
 * Shows one user's profile in two steps. initView fills head and nick at once from what initParms
 * collected. doBusiness then requests the full info and shows the catch count and doll list,
 * replacing head and nick with the server's copy when the reply has one. Whether the page is the
 * viewer's own depends only on userCode being null, which drives both the adapter mode and the
 * request parameters.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.WawaUserAdapter;
import com.ixdavan.fenshou.bean.UserInfoBean;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.ImageLoader;
import com.ixdavan.fenshou.util.JsonUtils;

import java.util.Map;

/**
 * 个人主页: avatar, nick, catch count and caught dolls of the user in the "user_code" extra (with
 * "head" and "nickname"), or of the logged-in user when there are no extras.
 */
public class UserInfoActivity extends BaseActivity {

    private String userCode;
    private String head;
    private String nickname;
    private ImageView headImage;
    private TextView nickText;
    private TextView catchedText;
    private WawaUserAdapter adapter;

    @Override
    public int bindLayout() {
        return R.layout.activity_user_info;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // Any extras bundle takes this branch. A bundle without "user_code" still leaves userCode
        // null and is treated as the own profile, with head and nickname taken from the bundle.
        if (parms != null) {
            userCode = parms.getString("user_code");
            head = parms.getString("head");
            nickname = parms.getString("nickname");
        } else if (MyApp.mUserDataBean != null) {
            head = MyApp.mUserDataBean.headimgurl;
            nickname = MyApp.mUserDataBean.nick;
        }
    }

    @Override
    public void initView(View view) {
        initTitleBar("个人主页");
        headImage = (ImageView) findViewById(R.id.iv_user_info_head);
        nickText = (TextView) findViewById(R.id.tv_user_info_nick);
        catchedText = (TextView) findViewById(R.id.tv_user_info_catched);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.rv_user_info_wawa);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Own dolls open their order detail; another user's dolls play their video.
        adapter = new WawaUserAdapter(this, userCode == null, this);
        recycler.setAdapter(adapter);
        // Shows the passed-in head and nick right away so the header is not empty while
        // get_userinfo is in flight.
        showUser(head, nickname);
    }

    private void showUser(String headUrl, String nick) {
        nickText.setText(nick);
        ImageLoader.getInstance().load(this, headUrl, headImage, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.HEAD_OPTIONS, 0);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        Map<String, Object> params = getBaseData();
        // For the own profile the request carries only getBaseData's fields.
        if (userCode != null) {
            params.put("user_code", userCode);
        }
        HttpClient.post("server/index.php?c=user&a=get_userinfo", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String response) {
                UserInfoBean bean = JsonUtils.fromJson(response, UserInfoBean.class);
                if (bean.code != 0) {
                    showToast(bean.msg);
                    return;
                }
                // catched is shown as returned, inside the fixed label text.
                catchedText.setText("抓中 " + bean.data.catched + " 次");
                // catched_userinfo, when returned, overrides the head and nick that were shown
                // from the extras or the logged-in user.
                if (bean.data.catched_userinfo != null) {
                    showUser(bean.data.catched_userinfo.headimgurl, bean.data.catched_userinfo.usernick);
                }
                // The adapter is given the reply's list on every successful reply.
                adapter.setWawas(bean.data.list);
            }
        });
    }
}
