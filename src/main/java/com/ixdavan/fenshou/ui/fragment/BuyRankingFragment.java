/*
 * Shows the top three entries of a purchase ranking. loadData posts the activity's base request
 * data to the top_buy endpoint and parses the reply into TopBuyBean. With code 0 it fills an
 * avatar, nickname and count for each of up to the first three list entries. Any other code shows
 * the server message as a toast. The views it fills are bound in initViews, which BaseFragment
 * runs before loadData.
 */
package com.ixdavan.fenshou.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.TopBuyBean;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.ImageLoader;
import com.ixdavan.fenshou.util.JsonUtils;

import java.util.List;
import java.util.Map;

public class BuyRankingFragment extends BaseFragment {
    private ImageView firstAvatar;
    private ImageView secondAvatar;
    private ImageView thirdAvatar;

    private TextView firstName;
    private TextView secondName;
    private TextView thirdName;

    private TextView firstCount;
    private TextView secondCount;
    private TextView thirdCount;


    public static BuyRankingFragment newInstance() {
        return new BuyRankingFragment();
    }
    @Override
    public View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_find2_ranking, null);
    }


    @Override
    protected void initViews(View view) {
        firstAvatar = (ImageView) view.findViewById(R.id.iv_find2_head1);
        firstName = (TextView) view.findViewById(R.id.iv_find2_name1);
        firstCount = (TextView) view.findViewById(R.id.iv_find2_cont1);

        secondAvatar = (ImageView) view.findViewById(R.id.iv_find2_head2);
        secondName = (TextView) view.findViewById(R.id.iv_find2_name2);
        secondCount = (TextView) view.findViewById(R.id.iv_find2_cont2);
        thirdAvatar = (ImageView) view.findViewById(R.id.iv_find2_head3);
        thirdName = (TextView) view.findViewById(R.id.iv_find2_name3);
        thirdCount = (TextView) view.findViewById(R.id.iv_find2_cont3);
    }

    @Override
    public void loadData() {
        // Relative endpoint path handed to HttpClient.post together with the base data from the
        // host activity.
        final String url = "server/index.php?c=app&a=top_buy";
        Map<String, Object> baseData=activity.getBaseData();
        HttpClient.post(url, baseData, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object flag, String responseString) {
                TopBuyBean bean = JsonUtils.fromJson(responseString,TopBuyBean.class);
                // Code 0 is the success case; only then are the data list and the views touched.
                if (bean.code==0) {

                    List<TopBuyBean.DataBean.ListBean> list=bean.data.list;
                    // Each slot is guarded by the list size, so a short list leaves the later
                    // slots as laid out. For example, two entries fill the first and second slots
                    // and the third keeps its layout defaults.
                    if (list.size() > 0) {
                        TopBuyBean.DataBean.ListBean listBean=list.get(0);
                        // The placeholder mipmap is passed in both drawable positions, along with
                        // DEFAULT_STYLE and 0.0F; the same call is repeated for the second and
                        // third slots.
                        ImageLoader.getInstance().loadImage(activity.getApplicationContext(), listBean.header,firstAvatar,R.mipmap.placeholder,
                                R.mipmap.placeholder, ImageLoader.DEFAULT_STYLE, 0.0F);
                        firstName.setText(listBean.nick);
                        firstCount.setText(listBean.buy);
                    }
                    if (list.size() > 1) {
                        TopBuyBean.DataBean.ListBean listBean=list.get(1);
                        ImageLoader.getInstance().loadImage(activity.getApplicationContext(), listBean.header,secondAvatar,R.mipmap.placeholder,
                                R.mipmap.placeholder, ImageLoader.DEFAULT_STYLE, 0.0F);
                        secondName.setText(listBean.nick);
                        secondCount.setText(listBean.buy);
                    }
                    if (list.size() > 2) {
                        TopBuyBean.DataBean.ListBean listBean=list.get(2);
                        ImageLoader.getInstance().loadImage(activity.getApplicationContext(), listBean.header,thirdAvatar,R.mipmap.placeholder,
                                R.mipmap.placeholder, ImageLoader.DEFAULT_STYLE, 0.0F);
                        thirdName.setText(listBean.nick);
                        thirdCount.setText(listBean.buy);
                    }
                }else {
                    // A non-zero code leaves every slot untouched and only shows the message from
                    // the reply.
                    showToast(bean.msg);
                }
            }
        });
    }

}
