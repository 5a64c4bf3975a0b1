/*
 * Binds reservation history entries to rows. Each row has a head image decoded by Glide from the
 * item's byte array, plus the surveyed person's name, department, reservation date, status and
 * number of people. Taps on a row go from ViewHolder to the listener with the adapter position. A
 * null list counts as zero items.
 */
package com.torvivex.appointment.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvivex.appointment.R;

import java.util.List;

/**
 *预约历史记录adapter
 */

public class ReservationHistoryAdapter extends RecyclerView.Adapter {


    private onRecyclerViewItemClick mOnRvItemClick;
    private List<ReservationHistoryBean> list;
    private Context context;

    public ReservationHistoryAdapter(Context context, List<ReservationHistoryBean> list, onRecyclerViewItemClick mOnRvItemClick) {
        this.context = context;
        this.list = list;
        this.mOnRvItemClick = mOnRvItemClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.reservation_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            byte[] img=list.get(position).getImg();
            // Glide loads the raw image bytes asynchronously and ties the request to the adapter's
            // context.
            Glide.with(context).load(img).into(((ViewHolder)holder).ivHead);
            ((ViewHolder)holder).tvSurveyedName.setText(list.get(position).getSurveyedName());
            ((ViewHolder)holder).tvSurveyedDept.setText(list.get(position).getSurveyedDept());
            ((ViewHolder)holder).tvResDate.setText(list.get(position).getSurveyedDate());
            ((ViewHolder)holder).tvResStatus.setText(list.get(position).getSurveyedStatus());
            ((ViewHolder)holder).tvNumOfPeople.setText(list.get(position).getNumOfPeople());
    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows instead of an exception.
        return list == null ? 0 : list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tvSurveyedName;
        TextView tvSurveyedDept;
        TextView tvResDate;
        TextView tvResStatus;
        ImageView ivHead;
        TextView  tvNumOfPeople;

        public ViewHolder(View view) {
            super(view);
            tvSurveyedName = (TextView) view.findViewById(R.id.tv_tv_surveyed_name);
            tvSurveyedDept = (TextView) view.findViewById(R.id.tv_tv_surveyed_dept);
            tvResDate = (TextView) view.findViewById(R.id.tv_reservation);
            tvResStatus = (TextView) view.findViewById(R.id.tv_res_status);
            ivHead=(ImageView) view.findViewById(R.id.iv_history_head);
            tvNumOfPeople=(TextView) view.findViewById(R.id.tv_num_of_peer_people);

            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // With no listener, taps are ignored; getAdapterPosition returns
            // RecyclerView.NO_POSITION (-1) while the row is not bound to an item.
            if (mOnRvItemClick!= null) {
                mOnRvItemClick.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface onRecyclerViewItemClick {
        public void onItemClick(View view, int position);
    }
}
