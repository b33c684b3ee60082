/*
 * Fetches the user's daily task figures once in doBusiness and writes them into a single TextView.
 * That TextView is looked up in initView, so initView must run before the reply is handled. A
 * non-zero reply code shows the server's message as a toast and leaves the text unchanged.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.TaskBean;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;

/**
 * 每日任务: today's task figures from task/get_task as plain rows of text.
 */
public class TaskActivity extends BaseActivity {

    private TextView contentText;

    @Override
    public int bindLayout() {
        return R.layout.activity_task;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        initTitleBar("每日任务");
        contentText = (TextView) findViewById(R.id.tv_task_content);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        // getBaseData supplies the common request fields; no extra parameters are added, so the
        // reply covers whichever user those fields identify.
        HttpClient.post("server/index.php?c=task&a=get_task", getBaseData(), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String response) {
                TaskBean bean = JsonUtils.fromJson(response, TaskBean.class);
                // Any code other than 0 is treated as an error, and data is not read in that case.
                if (bean.code != 0) {
                    showToast(bean.msg);
                    return;
                }
                TaskBean.DataBean d = bean.data;
                // Each figure goes on its own line as a label followed by the raw value, with no
                // formatting or unit conversion.
                contentText.setText("今日游戏：" + d.game + "\n"
                        + "今日充值：" + d.pay + "\n"
                        + "今日签到：" + d.sign + "\n"
                        + "今日分享：" + d.share + "\n"
                        + "今日积分：" + d.jifen + "\n"
                        + "累计积分：" + d.jifenall + "\n"
                        + "金币：" + d.jinbi);
            }
        });
    }
}
