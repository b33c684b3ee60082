/*
 * Fills a RecyclerView with a fixed set of preset phrases, one row per phrase in array order.
 * Tapping a row replaces the whole text of the EditText handed to the constructor with that
 * phrase.
 */
package com.ixdavan.fenshou.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdavan.fenshou.R;

public class MessageModeAdapter extends RecyclerView.Adapter<MessageModeAdapter.ModeViewHolder> {
    private final EditText inputEdit;
    /**
     * Each entry becomes one row in this order, and getItemCount returns the array length, so
     * adding a phrase here adds a row.
     */
    String[] modes = new String[]{"666", "棒棒哒", "让一让", "弱鸡", "233333", "[鼓掌]", "求开光"};

    public MessageModeAdapter(EditText inputEdit) {
        this.inputEdit = inputEdit;
    }

    @Override
    public MessageModeAdapter.ModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the item layout's own root layout_* attributes are not applied as
        // layout params.
        return new ModeViewHolder(View.inflate(parent.getContext(), R.layout.item_msg_mode, null));
    }

    @Override
    public void onBindViewHolder(MessageModeAdapter.ModeViewHolder holder, final int position) {
        holder.title.setText(modes[position]);
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText replaces anything the user has already typed rather than appending to
                // it.
                inputEdit.setText(modes[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return modes.length;
    }

    class ModeViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ModeViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_item_msg_mode);
        }
    }
}
