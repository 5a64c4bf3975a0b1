/*
 * Keeps a city list, a context and a click listener, but creates no holders and binds nothing;
 * only getItemCount reads the list.
 */
package com.torvivex.appointment.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 市选择
 */

public class CityListAdapter extends RecyclerView.Adapter {

    private List<Object> mList;
    private Context mContext;
    private onRecyclerViewItemClick mOnRvItemClick;

    public CityListAdapter(Context context, List<Object> list, onRecyclerViewItemClick listener) {
        this.mContext = context;
        this.mList = list;
        this.mOnRvItemClick = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is the list size, so the list passed in must not be null.
        return mList.size();
    }

    public interface onRecyclerViewItemClick {
        public void onItemClick(View view, int position);
    }
}
