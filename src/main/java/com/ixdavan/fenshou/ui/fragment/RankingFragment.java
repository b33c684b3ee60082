/*
 * Shows one of two leaderboards chosen by the "position" argument: 0 is the weekly play ranking
 * posted to top_play, and any other value is the buy ranking posted to top_buy. inflateView reads
 * position and shapes the header and bottom button for that mode, initViews finds the list and
 * user views, and loadData posts the request and fills them, so loadData needs both earlier steps.
 * Both responses fill the same rank, count and on-list labels and end in a RankingAdapter, with
 * play rows first copied into the buy row type. Pull-to-refresh just calls loadData again.
 */
package com.ixdavan.fenshou.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.adapter.RankingAdapter;
import com.ixdavan.fenshou.bean.TopBuyBean;
import com.ixdavan.fenshou.bean.TopPlayBean;
import com.ixdavan.fenshou.ui.activity.MainActivity;
import com.ixdavan.fenshou.ui.activity.RechargeActivity;
import com.ixdavan.fenshou.ui.activity.WebActivity;
import com.ixdavan.fenshou.util.HttpClient;
import com.ixdavan.fenshou.util.ImageLoader;
import com.ixdavan.fenshou.util.JsonUtils;
import com.ixdavan.fenshou.util.Logger;
import com.ixdavan.fenshou.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RankingFragment extends BaseFragment {
    /**
     * Mode selector copied from the arguments in inflateView; 0 means the play ranking, anything
     * else the buy ranking.
     */
    private int position;
    private RecyclerView rankList;
    private SwipeRefreshView refreshView;
    private ImageView headImage;
    private TextView userState;
    private TextView userName;
    private TextView myRank;
    private TextView myCatch;
    private TextView rankText;
    private TextView indexText;
    private TextView rechargeInfo;
    private TextView rankButton;

    /**
     * Callers pass a Bundle holding an int "position"; getArguments must not be null when
     * inflateView runs, and a missing key reads as 0, the play ranking.
     */
    public static RankingFragment newInstance(Bundle args) {
        RankingFragment fragment = new RankingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View inflateView(LayoutInflater inflater) {
        position = getArguments().getInt("position");
        Logger.logChunked("mPosition:", "" + position);
        View headView = inflater.inflate(R.layout.fragment_wawa_ranking, null);
        rankButton = (TextView) headView.findViewById(R.id.tv_ranking_button);
        // Play mode hides the money row and keeps the reward-rules link; buy mode shows the count
        // header with its rank and index column titles and hides that link.
        if (position == 0) {
            headView.findViewById(R.id.ll_ranking_money).setVisibility(View.GONE);
            rankButton.setText("继续打榜");
            headView.findViewById(R.id.tv_ranking_reward_rules)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", "http://clawmachine.example/img/jiangliguize.jpg");
                            bundle.putString("title", "奖励规则");
                            activity.startActivity(WebActivity.class, bundle);
                        }
                    });
        } else {
            headView.findViewById(R.id.rl_ranking_cont).setVisibility(View.VISIBLE);
            rankText = (TextView) headView.findViewById(R.id.tv_ranking);
            indexText = (TextView) headView.findViewById(R.id.tv_zhishu);
            rankText.setText("排名");
            indexText.setText("指数");
            rankButton.setText("充值打榜");
            headView.findViewById(R.id.tv_ranking_reward_rules).setVisibility(View.GONE);
        }
        // The listener checks position at click time; play mode calls MainActivity.showWawa and
        // closes the host, while buy mode opens RechargeActivity and finishes the current
        // activity.
        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    MainActivity.showWawa();
                    closeActivity();
                } else {
                    startActivity(new Intent(getActivity(), RechargeActivity.class));
                    getActivity().finish();
                }
            }
        });
        return headView;
    }

    @Override
    protected void initViews(View headView) {
        rankList = (RecyclerView) headView.findViewById(R.id.rv_wawa_ranking);
        rankList.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshView = (SwipeRefreshView) headView.findViewById(R.id.srv_wawa_content);
        // The spinner starts on before any request; refreshView is handed to HttpClient.post in
        // loadData, and this fragment never turns it off itself.
        refreshView.setRefreshing(true);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Each pull reposts the request and builds a fresh RankingAdapter, replacing the
                // rows rather than appending to them.
                loadData();
            }
        });
        headImage = (ImageView) headView.findViewById(R.id.iv_ranking_user_head_image);
        userState = (TextView) headView.findViewById(R.id.iv_ranking_user_state);
        userName = (TextView) headView.findViewById(R.id.tv_ranking_user_name);
        myRank = (TextView) headView.findViewById(R.id.tv_ranking_my_ranking);
        myCatch = (TextView) headView.findViewById(R.id.tv_ranking_my_cont);
        rechargeInfo = (TextView) headView.findViewById(R.id.tv_recharge_info);
    }

    @Override
    public void loadData() {
        if (position == 0) {
            rechargeInfo.setVisibility(View.GONE);
            // Both branches show the head image and nick from MyApp.mUserDataBean, so that bean
            // must be filled before loadData; the placeholder image covers loading and failure.
            ImageLoader.getInstance().display(activity.getApplicationContext(), MyApp.mUserDataBean.headimgurl, headImage, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.DEFAULT_MODE, 0.0F);
            userName.setText(MyApp.mUserDataBean.nick);
            // The map from getBaseData gains type=week, so play mode asks for the current week's
            // ranking.
            Map<String, Object> baseData = activity.getBaseData();
            baseData.put("type", "week");
            HttpClient.post("server/index.php?c=app&a=top_play", baseData, null, refreshView, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(Object tag, String result) {
                    TopPlayBean topPlayBean = JsonUtils.fromJson(result, TopPlayBean.class);
                    // As in the buy branch, any other code than 0 only shows the server message.
                    if (topPlayBean.code != 0) {
                        showToast(topPlayBean.msg);
                        return;
                    }
                    // Example: myrank 5 and mycatch 12 put 5 and 12 into the two labels; isinrank
                    // 0 picks the off-list label and any other value the on-list one.
                    myRank.setText("我的排位: " + topPlayBean.data.mydata.myrank + "位");
                    myCatch.setText("周抓取数: " + topPlayBean.data.mydata.mycatch + "个");
                    userState.setText(topPlayBean.data.mydata.isinrank == 0 ? "未上榜" : "以上榜");
                    // Play rows are copied into buy rows so one adapter type serves both modes:
                    // count goes into buy and userid into id, so rank 3 with count 12 becomes rank
                    // 3 with buy 12.
                    ArrayList<TopBuyBean.DataBean.ListBean> topBuyBeanList = new ArrayList<>();
                    for (int i = 0; i < topPlayBean.data.list.size(); i++) {
                        TopPlayBean.DataBean.ListBean listBean = topPlayBean.data.list.get(i);
                        TopBuyBean.DataBean.ListBean row = new TopBuyBean.DataBean.ListBean();
                        row.rank = listBean.rank;
                        row.buy = listBean.count;
                        row.header = listBean.header;
                        row.nick = listBean.nick;
                        row.id = listBean.userid;
                        topBuyBeanList.add(row);
                    }
                    // The true flag marks the list as play data; the buy branch passes false.
                    rankList.setAdapter(new RankingAdapter(topBuyBeanList, activity, true));

                }
            });
        } else {
            // Buy mode starts from an empty map and lets activity.setBaseData fill it, instead of
            // taking the map from getBaseData as play mode does, and it adds no type key.
            Map<String, Object> baseData = new HashMap<>();
            activity.setBaseData(baseData);
            ImageLoader.getInstance().display(activity.getApplicationContext(), MyApp.mUserDataBean.headimgurl, headImage, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.DEFAULT_MODE, 0.0F);
            userName.setText(MyApp.mUserDataBean.nick);
            HttpClient.post("server/index.php?c=app&a=top_buy", baseData, null, refreshView, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(Object tag, String result) {
                    TopBuyBean topBuyBean = JsonUtils.fromJson(result, TopBuyBean.class);
                    // Unlike play mode, code 0 passes the server list to the adapter as is, with
                    // no row conversion.
                    if (topBuyBean.code == 0) {
                        myRank.setText("我的排位: " + topBuyBean.data.mydata.myrank + "位");
                        myCatch.setText("周抓取数: " + topBuyBean.data.mydata.mycatch + "个");
                        userState.setText(topBuyBean.data.mydata.isinrank == 0 ? "未上榜" : "以上榜");
                        rankList.setAdapter(new RankingAdapter(topBuyBean.data.list, activity, false));
                    } else
                        showToast(topBuyBean.msg);
                }
            });
        }
    }
}
