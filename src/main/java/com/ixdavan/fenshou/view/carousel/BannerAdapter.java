/*
 * Supplies one ImageView page per banner bean to a ViewPager, loading each bean's picture and
 * routing taps by the bean's type. Pages whose type is "h5" open a web page at the bean's link,
 * and pages whose type is "native" pick a screen by page position. The constructor writes the list
 * size into ViewPagerIndicator.defaultItemCount, so an indicator built afterwards starts with that
 * many dots. notifyDataSetChanged also pushes the new count to every registered ItemCountListener,
 * which is how a banner keeps its indicator's dot count in step with the data.
 */
package com.ixdavan.fenshou.view.carousel;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.BannerBean;
import com.ixdavan.fenshou.util.ImageLoader;
import com.ixdavan.fenshou.ui.activity.BaseActivity;
import com.ixdavan.fenshou.ui.activity.RankingActivity;
import com.ixdavan.fenshou.ui.activity.RewardActivity;
import com.ixdavan.fenshou.ui.activity.TaskActivity;
import com.ixdavan.fenshou.ui.activity.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private List<BannerBean.DataBean.ListBean> beans;
    private BaseActivity activity;

    private List<ItemCountListener> listeners = new ArrayList<>();

    public BannerAdapter(List<BannerBean.DataBean.ListBean> beans, BaseActivity activity){
        // Static and shared by every indicator, and read only in the indicator constructor, so the
        // adapter must be built before the indicator it should size; a null list throws here.
        ViewPagerIndicator.defaultItemCount = beans.size();
        this.beans = beans;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    /**
     * Inflating with a null root makes the ImageView itself the page, so the layout's root must be
     * an ImageView or the cast fails; the same view is added to the container and returned as the
     * page key.
     */
    public View createItemView(ViewGroup container, final int position) {
        final BannerBean.DataBean.ListBean bean = beans.get(position);
        final ImageView imageView = (ImageView) View.inflate(activity.getApplicationContext(), R.layout.banner_viewpager_item, null);
        ImageLoader.getInstance().loadImage(activity, bean.pic,
                imageView,
                R.mipmap.placeholder, R.mipmap.placeholder,
                ImageLoader.DEFAULT_MODE, 0);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing against the literal keeps a null type from throwing; any type other
                // than these two makes the tap do nothing.
                if ("h5".equals(bean.type)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", bean.link);
                    bundle.putString("title", "每周财富榜奖励");
                    activity.startActivity(WebActivity.class, bundle);
                } else if ("native".equals(bean.type)) {
                    // Routing uses the page index, not bean data: a "native" bean at index 2 opens
                    // TaskActivity, while one at index 0 or above 4 does nothing.
                    if (position == 1) {
                        activity.startActivity(RewardActivity.class);
                    } else if (position == 2) {
                        activity.startActivity(TaskActivity.class);
                    } else if (position == 3) {
                        activity.startActivity(RankingActivity.class);
                    } else if (position == 4) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "https://weibo.com/1000000000/profile?rightmod=1&wvr=6&mod=personinfo&is_all=1");
                        bundle.putString("title", "微博");
                        activity.startActivity(WebActivity.class, bundle);
                    }
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the whole match test.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view added in createItemView, so removing it undoes that add.
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the base notification, so listeners see the count getCount reports for the
        // new data.
        notifyItemCountChanged();
    }

    /**
     * 添加listener, 但是此方法不会在destroy时去除listener
     *
     * @param listener
     */
    public void addCountListener(ItemCountListener listener) {
        listeners.add(listener);
    }

    /**
     * Every listener gets the current list size, including listeners whose views have gone away.
     */
    public void notifyItemCountChanged() {
        for (ItemCountListener listener : listeners) {
            listener.onItemCountChanged(getCount());
        }
    }
}
