/*
 * Displays one brand series: its image, title, description and a grid of its items. All content
 * comes from the intent extra "data" and is rendered in initView, so doBusiness has nothing to
 * load. The items are converted to room list beans so the same grid adapter used elsewhere can
 * draw them. The underlined "more" text opens the series url in WebActivity.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.BrandBean;
import com.ixdavan.fenshou.adapter.RoomListAdapter;
import com.ixdavan.fenshou.bean.WAWABean;
import com.ixdavan.fenshou.util.ImageLoader;
import com.ixdavan.fenshou.view.ImageViewSubClass;

import java.util.ArrayList;
import java.util.List;

public class BrandInfoActivity extends BaseActivity {
    private GridView toysGrid;
    private BrandBean.BrandData.BrandSeries brandInfo;
    private ImageViewSubClass brandImage;
    private TextView brandName;
    private TextView brandDoc;

    @Override
    public void widgetClick(View v) {
        //查看更多
        Bundle data = new Bundle();
        // The url is passed to WebActivity under the key "url".
        data.putString("url", brandInfo.url);
        startActivity(WebActivity.class, data);
    }

    @Override
    public void initParms(Bundle bundle) {
        // Requires extras holding a BrandSeries under "data". The bundle is used without a null
        // check.
        brandInfo = (BrandBean.BrandData.BrandSeries) bundle.getSerializable("data");

    }

    @Override
    public void initView(View view) {
        toysGrid = (GridView) findViewById(R.id.gv_brand_info);
        TextView moreText = (TextView) findViewById(R.id.tv_brand_info_more);
        // Sets the paint flags to underline only, so the text draws as a link.
        moreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        moreText.getPaint().setAntiAlias(true);//抗锯齿
        moreText.setOnClickListener(this);
        brandImage = (ImageViewSubClass) findViewById(R.id.ivsc_brand_image);
        brandName = (TextView) findViewById(R.id.tv_brand_name);
        brandDoc = (TextView) findViewById(R.id.tv_brand_doc);

        // The same placeholder image is shown while loading and on failure.
        ImageLoader.getInstance().display(this, brandInfo.image, brandImage, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.STYLE_PICTURE, 0.0F);
        brandName.setText(brandInfo.title);
        // The series title is used both as the heading and as the title-bar text.
        initTitleBar(brandInfo.title);
        brandDoc.setText(brandInfo.description);
        List<BrandBean.BrandData.BrandSeries.BrandSeriesItem> data = brandInfo.items;
        List<WAWABean.DataBean.ListBean> listData = new ArrayList<>();
        // Copies each item into a ListBean: itemId to id, itemName to toyname, count to price and
        // itemImage to cover_image. These are the fields the grid adapter reads.
        for (BrandBean.BrandData.BrandSeries.BrandSeriesItem itemData : data) {
            WAWABean.DataBean.ListBean bean = new WAWABean.DataBean.ListBean();
            bean.id = itemData.itemId;
            bean.toyname = itemData.itemName;
            bean.price = itemData.count;
            bean.cover_image = itemData.itemImage;
            listData.add(bean);
        }
        toysGrid.setAdapter(new RoomListAdapter(listData, this));
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_brand_info;
    }

    @Override
    public View bindView() {
        return null;
    }
}
