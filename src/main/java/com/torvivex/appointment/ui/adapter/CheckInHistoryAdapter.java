/*
 * Binds check-in history items into rows with the date, a shortened latitude and longitude, a
 * person name, and the face-comparison status. Latitude and longitude come from splitting
 * sign_position on a comma. The name comes from CrewDao, looked up by the person number saved in
 * SharedPreferences. When the status is "1", the remark is stripped of its outer characters and
 * shown in red unless it reads "是本人". Row taps go through ViewHolder to the listener with the
 * adapter position.
 */
package com.torvivex.appointment.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.appointment.R;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CheckInHistoryJsonBean;
import com.torvivex.appointment.net.jsonbean.CrewJsonBean;
import com.torvivex.appointment.util.SharedPreferencesUtil;

import java.util.List;

/**
 * 签到记录adapter
 */

public class CheckInHistoryAdapter extends RecyclerView.Adapter{

    private onRecyclerViewItemClick mOnRvItemClick;
    private List<CheckInHistoryJsonBean.ItemsBean> list=null;
    private Context context;
    /**
     * Scratch array shared by all rows and overwritten on every bind.
     */
    private String[] positions;
    private String latLongString;

    /**
     * Scratch value for the current row's remark, overwritten on every bind.
     */
    private String rm;

    public CheckInHistoryAdapter( Context context,List<CheckInHistoryJsonBean.ItemsBean> list,onRecyclerViewItemClick mOnRvItemClick) {
        this.list = list;
        this.context = context;
        this.mOnRvItemClick = mOnRvItemClick;
        Log.d("s111", "" + list.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_in_history, parent, false);
        CheckInHistoryAdapter.ViewHolder holder = new CheckInHistoryAdapter.ViewHolder(view);
        Log.d("inflateId", "" + holder.itemView.getId());
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Two comma-separated parts are needed, since positions[1] is read below.
        positions=list.get(position).getSign_position().split(",");
        ((ViewHolder)holder).tvDate.setText(list.get(position).getSign_date());
        // A latitude longer than 9 characters keeps its first 8. For example, "22.5431234" (10
        // chars) becomes "22.54312", while a 9-character value is kept whole.
        if(positions[0].length()>9)
            positions[0]=positions[0].substring(0,8);
        // A longitude longer than 10 characters keeps its first 8 once trimmed, e.g. "113.2644321"
        // (the app writes "lat ,lng") and " 116.4074154" become "113.2644" and "116.4074".
        if(positions[1].length()>10)
            positions[1]=positions[1].trim().substring(0,8);
        ((ViewHolder)holder).tvLatitude.setText(positions[0]);
        ((ViewHolder)holder).tvLongitude.setText(positions[1]);
        // The person number does not depend on position, so every row gets the same name, queried
        // from the database on each bind.
        String personNum= SharedPreferencesUtil.getPersonNum(context);
        CrewJsonBean.DataBean bean= CrewDao.getInstance(context).queryCrewInfo(personNum);
        ((ViewHolder)holder).tvName.setText(bean.getPerson_name());
        String compared_status=list.get(position).getCompared_status();
        ((ViewHolder) holder).tvCompareResult.setText("");
        // A null status shows "服务器异常", "1" shows compared, and any other value shows not compared.
        if(compared_status!=null) {
            if (compared_status.equals("1")) {
                ((ViewHolder) holder).tvCompareStatus.setText("已比对");
                String remark = list.get(position).getRemark();
                if (remark != null && remark.length() > 0) {
                    // Drops the first and last characters; a 5-character remark keeps characters 1
                    // to 3.
                    rm = remark.substring(1, remark.length() - 1);
                    Log.d("compareResult", rm);
                    if (!rm.trim().equals("是本人")) {
                        ((ViewHolder) holder).tvCompareResult.setTextColor(Color.RED);
                    } else {
                        ((ViewHolder) holder).tvCompareResult.setTextColor(Color.parseColor("#e7212121"));
                    }
                    ((ViewHolder) holder).tvCompareResult.setText(rm);
                    Log.d("checkInRemark", rm);
                }
            } else
                ((ViewHolder) holder).tvCompareStatus.setText("未比对");
        }
        else
            ((ViewHolder) holder).tvCompareStatus.setText("服务器异常");
    }

    @Override
    public int getItemCount() {
        Log.d("getItemCount", "" + list.size());
        return list == null ? 0 : list.size();
    }


    /**
     * Holds one row's views; a tap on the whole row reports getAdapterPosition to the listener,
     * and nothing happens when no listener is set.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{


        ImageView ivHead;
        TextView tvDate;
        TextView tvLatitude;
        TextView tvLongitude;
        TextView tvName;
        TextView tvCompareStatus;
        TextView tvCompareResult;


        public ViewHolder(View view) {
            super(view);
            ivHead = (ImageView) view.findViewById(R.id.iv_sign_status);
            tvDate = (TextView) view.findViewById(R.id.tv_sign_date);
            tvLatitude = (TextView) view.findViewById(R.id.tv_latitude);
            tvLongitude=(TextView)view.findViewById(R.id.tv_longitude);
            tvName=(TextView)view.findViewById(R.id.tv_name);
            tvCompareStatus=(TextView)view.findViewById(R.id.tv_compare_status);
            tvCompareResult=(TextView)view.findViewById(R.id.tv_compare_result);

            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (mOnRvItemClick!= null) {
                mOnRvItemClick.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface onRecyclerViewItemClick {
        public void onItemClick(View view, int position);
    }
}
