/*
 * Lets the user enter an inviter's share code and submit it to the server once. A code that
 * already exists arrives in the launch bundle, is shown in the input, and blocks any further
 * submission. A successful post stores the new code in that same field, so the check at the top of
 * submitSharecode then refuses repeat taps. The button click reaches submitSharecode through
 * widgetClick, which relies on setListener having made this activity the button's click listener.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.SharecodeBean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 邀请码输入页
 */
public class PutRewardActivity extends BaseActivity {

    /**
     * Code already bound to the user, read from the launch bundle and updated after a successful
     * post. While it is non-empty, submission is refused.
     */
    private String sharecode;
    private EditText sharecodeInput;

    @Override
    public int bindLayout() {
        return R.layout.activity_put_reward;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        sharecode = parms.getString("sharecode");
    }

    @Override
    public void initView(View view) {
        initTitleBar("输入邀请码");
        sharecodeInput = (EditText) findViewById(R.id.et_put_reward);
        sharecodeInput.setText(sharecode);
    }

    @Override
    public void setListener() {
        findViewById(R.id.btn_reward_put).setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reward_put:
                submitSharecode();
                break;
        }
    }

    private void submitSharecode() {
        if (!Checks.isEmpty(sharecode)) {
            showToast("您已经有师傅了!");
            return;
        }

        final String code = sharecodeInput.getText().toString();
        // Only the length is checked here. For example, "1234" is rejected locally, while "12345"
        // goes to the server, which can still refuse it with its own message.
        if (code.length() < 5) {
            showToast("邀请码错误,请重新输入");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        setBaseData(params);

        params.put("sharecode", code);

        HttpClient.post("server/index.php?c=user&a=set_sharecode", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String resultJson) {
                SharecodeBean shareCodeBean = JsonUtils.fromJson(resultJson, SharecodeBean.class);
                // A non-zero code means the server refused the code. Its msg is shown as is and
                // the stored code stays unchanged.
                if (shareCodeBean.code != 0) {
                    showToast(shareCodeBean.msg);
                } else {
                    showToast("设置成功");
                    sharecode = code;
                }
            }
        });
    }
}
