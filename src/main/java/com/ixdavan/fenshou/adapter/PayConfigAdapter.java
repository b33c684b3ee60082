/*
 * Shows payment options as circular images in a RecyclerView. Tapping an image passes that
 * option's pay value to the PayItemListener given to the constructor. The list is used as given,
 * and a null list produces no rows.
 */
package com.ixdavan.fenshou.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.bean.PayConfigBean;
import com.ixdavan.fenshou.util.ImageLoader;

import java.util.List;

public class PayConfigAdapter extends RecyclerView.Adapter<PayConfigViewHolder> {
    private List<PayConfigBean.DataBean.ListBean> list;
    private PayItemListener listener;

    public PayConfigAdapter(List<PayConfigBean.DataBean.ListBean> list, PayItemListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public PayConfigViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_config, parent, false);
        return new PayConfigViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PayConfigViewHolder holder, int position) {
        final PayConfigBean.DataBean.ListBean bean = list.get(position);
        // The placeholder image is passed for both the loading state and the failure state, and
        // the picture is cropped to a circle.
        ImageLoader.getInstance().load(holder.image.getContext(), bean.pic, holder.image, R.mipmap.placeholder, R.mipmap.placeholder, ImageLoader.TRANSFORM_CIRCLE, 0);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured for each bind, so a recycled holder reports the option it
                // was most recently bound to.
                listener.onPaySelected(bean.pay);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * Receives the pay string of the tapped option, called from the image's click handler.
     */
    public interface PayItemListener {
        void onPaySelected(String pay);
    }
}
