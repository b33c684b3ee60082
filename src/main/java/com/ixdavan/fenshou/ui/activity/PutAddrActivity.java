/*
 * Creates or edits a mailing address. When started with a serialized address under "data",
 * doBusiness fills the fields from it by splitting mailaddress on "#" into province, city,
 * district and detail, and preselects those three in the city picker. A pick from the picker
 * replaces the region, stored in selectedAddr as "province#city#district#". saveAddress validates
 * the input, joins region and detail, and posts with the existing id (or an empty id for a new
 * address). It finishes the screen when the reply has code 0.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.AdressBean;
import com.ixdavan.fenshou.bean.SimpleDataBean;
import com.ixdavan.fenshou.util.Checks;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.view.SettingItemView;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import java.util.Map;

/**
 * 添加地址
 */

public class PutAddrActivity extends BaseActivity {


    /**
     * Null means a new address is being created; otherwise it is the address passed in.
     */
    private AdressBean.DataBean.ListBean editingAddress;
    private SettingItemView addrChoiceItem;
    private EditText nameEdit, phoneEdit, detailAddrEdit;

    /**
     * Null until the user picks from the city picker. After that it holds the region prefix, which
     * ends in "#".
     */
    private StringBuilder selectedAddr;

    private void bindViews() {
        addrChoiceItem = (SettingItemView) findViewById(R.id.siv_put_addr_choice);
        nameEdit = (EditText) findViewById(R.id.et_put_addr_name);
        phoneEdit = (EditText) findViewById(R.id.et_put_addr_phone);
        detailAddrEdit = (EditText) findViewById(R.id.et_put_addr_addr);
        findViewById(R.id.ll_save_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAddress();
            }
        });
    }

    private void saveAddress() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String detailAddress = detailAddrEdit.getText().toString();
        String region = "";
        // A fresh picker choice wins. Otherwise the region is rebuilt from the edited address. A
        // new address with no pick leaves the region empty, which fails validation.
        if (selectedAddr == null && editingAddress != null) {
            String[] tempStr = editingAddress.mailaddress.split("#");
            // Only the four-part form is used. For example, "A#B#C#Room 5" gives region "A#B#C#".
            // Any other part count leaves the region empty and blocks saving until a region is
            // picked.
            if (tempStr.length == 4) {
                region = tempStr[0] + "#" + tempStr[1] + "#" + tempStr[2] + "#";
            }
        } else if (selectedAddr != null) {
            region = selectedAddr.toString();
        }
        // All four values must be filled, and the phone must also pass isPhoneNumber.
        if (Checks.isEmpty(name) || Checks.isEmpty(region) || !Checks.isPhoneNumber(phone) || Checks.isEmpty(detailAddress)) {
            showToast("请填写完整信息");
            return;
        }

        final Map<String, Object> infos = getBaseData();
        if (editingAddress != null) {
            infos.put("adressid", editingAddress.id);
        } else {
            // An empty id is sent when no address is being edited.
            infos.put("adressid", "");
        }
        infos.put("mailname", name);
        infos.put("mailphone", phone);
        // Because region ends in "#", the stored value is province#city#district#detail, the same
        // four-part form that doBusiness and saveAddress split.
        infos.put("mailaddress", region + detailAddress);

        HttpClient.post("server/index.php?c=order&a=editadress", infos, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String jsonStr) {
                SimpleDataBean putDataBean = JsonUtils.fromJson(jsonStr, SimpleDataBean.class);
                // On a non-zero code nothing is shown and the screen stays open.
                if (putDataBean.code == 0) {
                    showToast("添加完成");
                    finish();
                }
            }
        });
    }

    private void showCityPicker() {
        // The picker uses the config and listener that doBusiness set.
        CityPickerView.getInstance().showCityPicker(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_put_addr;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // parms can be null when the screen is opened without extras; editingAddress then stays
        // null and a new address is created.
        if (parms != null) {
            editingAddress = (AdressBean.DataBean.ListBean) parms.getSerializable("data");
        }
    }

    @Override
    public void initView(View view) {
        bindViews();
        initTitleBar("编辑地址");
    }

    @Override
    public void setListener() {
        addrChoiceItem.setOnItemClickListener(new SettingItemView.OnItemClickListener() {
            @Override
            public void click(boolean b, int id) {
                // The soft keyboard is hidden before the picker opens.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                showCityPicker();
            }
        });

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        if (editingAddress != null) {
            nameEdit.setText(editingAddress.mailname);
            phoneEdit.setText(editingAddress.mailphone);
            String[] tempStr = editingAddress.mailaddress.split("#");
            // Only a four-part stored address fills the detail field and preselects the region.
            // Otherwise the picker opens with no preset.
            if (tempStr.length == 4) {
                detailAddrEdit.setText(tempStr[3]);
                addrChoiceItem.setLeftText(tempStr[0] + " " + tempStr[1] + " " + tempStr[2]);


                CityPickerView.getInstance().setConfig(new CityConfig.Builder(PutAddrActivity.this)
                        .setCustomItemLayout(R.layout.item_3addr_view)
                        .setCustomItemTextViewId(R.id.tv_3addr)
                        .province(tempStr[0])
                        .city(tempStr[1])
                        .district(tempStr[2])
                        .build());
            } else {
                CityPickerView.getInstance().setConfig(new CityConfig.Builder(PutAddrActivity.this)
                        .setCustomItemLayout(R.layout.item_3addr_view)
                        .setCustomItemTextViewId(R.id.tv_3addr)
                        .build());
            }
        } else {
            CityPickerView.getInstance().setConfig(new CityConfig.Builder(PutAddrActivity.this)
                    .setCustomItemLayout(R.layout.item_3addr_view)
                    .setCustomItemTextViewId(R.id.tv_3addr)
                    .build());
        }


        // Each pick builds a new selectedAddr, so only the latest choice is kept. Cancelling keeps
        // the earlier choice, or the stored region if there was none.
        CityPickerView.getInstance().setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                //返回结果
                String provinceName = province.getName();
                String cityName = city.getName();
                String districtName = district.getName();
                selectedAddr = new StringBuilder();
                selectedAddr.append(province.getName()).append("#").append(city.getName()).append("#").append(district.getName()).append("#");
                addrChoiceItem.setLeftText(provinceName + " " + cityName + " " + districtName);
            }

            @Override
            public void onCancel() {
                showToast("取消");
            }
        });
    }
}
