/*
 * Shows a list of ItemBean rows in a RecyclerView, each inflated from item_voyage.
 * onBindViewHolder copies four text fields of the bean at that position into four TextViews,
 * adding a fixed label before the content field. It shows the icon only when the bean is selected.
 * A tap on a row is passed to the listener given to the constructor, together with the row's
 * adapter position.
 */
package com.torvivex.appointment.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.appointment.R;
import com.torvivex.appointment.bean.ItemBean;

import java.util.ArrayList;
import java.util.List;

public class VoyageAdapter extends RecyclerView.Adapter {

	private onRecyclerViewItemClick mOnRvItemClick;

	/**
	 * The constructor replaces this empty list with the caller's list by reference, so changes the
	 * caller makes to that list appear once the RecyclerView is notified.
	 */
	private List<ItemBean> mList = new ArrayList<>();
	private Context mContext;

	public VoyageAdapter(Context context, List<ItemBean> list,onRecyclerViewItemClick onRvItemClick) {
		this.mList = list;
		this.mContext = context;
		this.mOnRvItemClick = onRvItemClick;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voyage, parent, false);
		return new VoyageAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		( (VoyageAdapter.ViewHolder) holder).tvVoyageStart.setText(mList.get(position).getName());
		( (VoyageAdapter.ViewHolder) holder).tvVoyageEnd.setText(mList.get(position).getCode());
		( (VoyageAdapter.ViewHolder) holder).tvSetSailDate.setText("启航时间："+mList.get(position).getContent());
		( (VoyageAdapter.ViewHolder) holder).tvShipNum.setText(mList.get(position).getTitle());

		// The icon is set both ways on every bind because a recycled holder may still show the
		// icon from a previously selected row.
		if (!mList.get(position).isSelected()){
			( (VoyageAdapter.ViewHolder) holder).ivVoyage.setVisibility(View.GONE);
		}else {
			( (VoyageAdapter.ViewHolder) holder).ivVoyage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		Log.d("Voyage", mList.size()+"");
		return mList.size();
	}

	/**
	 * Looks up the row's views once per inflated row; the whole row is the click target.
	 */
	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView tvVoyageStart,tvVoyageEnd,tvSetSailDate,tvShipNum;
		ImageView ivVoyage;

		public ViewHolder(View itemView) {
			super(itemView);
			tvVoyageStart= (TextView) itemView.findViewById(R.id.tv_voyage_start);
			tvVoyageEnd = (TextView) itemView.findViewById(R.id.tv_voyage_end);
			tvSetSailDate = (TextView) itemView.findViewById(R.id.tv_set_sail_date);
			tvShipNum = (TextView) itemView.findViewById(R.id.tv_ship_num);
			ivVoyage = (ImageView) itemView.findViewById(R.id.iv_voyage);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (mOnRvItemClick != null) {
				// getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the row is
				// being removed or rebound, so a listener indexing the list should check for it.
				mOnRvItemClick.onItemClick(view, getAdapterPosition());
			}
		}
	}

	public interface onRecyclerViewItemClick {
		void onItemClick(View view, int position);
	}
}
