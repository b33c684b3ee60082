/*
 * Redeems a gift code. The button posts the code with the base fields, a timestamp and a
 * signature, and a successful reply opens a dialog that names what was credited. The signature ct
 * is the MD5 of the user id, the code and the timestamp joined by a fixed separator string. The
 * same t value is used in both the signature and the "t" field.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.PackageDataBean;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.Md5Util;
import com.ixdavan.fenshou.view.PackageCustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的礼包
 */

public class PackageActivity extends BaseActivity {

    /**
     * Text field holding the gift code. It is read when building both the request field and the
     * signature.
     */
    private EditText giftCodeEdit;

    @Override
    public int bindLayout() {
        return R.layout.activity_package;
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
        initTitleBar("我的礼包");
        findViewById(R.id.btn_package_put).setOnClickListener(this);
        giftCodeEdit = (EditText) findViewById(R.id.et_package_code);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_package_put:
                submitGiftCode();
                break;
        }
    }

    private void submitGiftCode() {
        Map<String, Object> postParams = new HashMap<>();
        setBaseData(postParams);
        postParams.put("giftcode", giftCodeEdit.getText().toString());
        // t is Unix time in seconds: milliseconds divided by 1000, turned into a string and parsed
        // back to an Integer. For example, 12345678 ms gives 12345.
        Integer t = Integer.valueOf("" + System.currentTimeMillis() / 1000L);
        Log.e("time", t + "");
        postParams.put("t", t);

        // The server can recompute this value from userid, giftcode and t, so all three must match
        // what is sent.
        postParams.put("ct", Md5Util.md5(MyApp.mUserDataBean.userid + "YOUR_GIFTCODE_SALT" + giftCodeEdit.getText().toString() + "YOUR_GIFTCODE_SALT" + t));
        Log.e("md5", Md5Util.md5(MyApp.mUserDataBean.userid + "YOUR_GIFTCODE_SALT" + giftCodeEdit.getText().toString() + "YOUR_GIFTCODE_SALT" + t));
        HttpClient.post("server/index.php?c=user&a=do_add_giftcode", postParams, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String jsonStr) {
                PackageDataBean packageBean = JsonUtils.fromJson(jsonStr, PackageDataBean.class);
                // A non-zero code shows the server's message, and no dialog opens.
                if (packageBean.code != 0) {
                    showToast(packageBean.msg);
                } else {
                    // If no coins were added, only points are named. If no points were added, only
                    // coins are named. Otherwise both are named; if both are zero, the first
                    // branch shows zero points.
                    if (packageBean.data.addwawabi == 0) {
                        showPackageDialog(packageBean.data.addjifen + "任务积分");
                    } else if (packageBean.data.addjifen == 0) {
                        showPackageDialog(packageBean.data.addwawabi + "粉兽币");
                    } else {
                        showPackageDialog(packageBean.data.addwawabi + "粉兽币和" + packageBean.data.addjifen + "任务积分");
                    }

                }
            }
        });
    }

    public void showPackageDialog(String message) {
        // A new dialog is built for each message and shown at once.
        PackageCustomDialog myDialog = new PackageCustomDialog(PackageActivity.this);
        myDialog.showMessage(message);
        myDialog.show();
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
