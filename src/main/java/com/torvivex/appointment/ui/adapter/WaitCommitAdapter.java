/*
 * Shows the items of a check-in list in item_wait_commit rows. Each row has the sign date with
 * year and month marks turned into slashes, and the latitude and longitude shortened to eight
 * characters when long. It also has a crew name and a status icon. The name is read from the local
 * crew database on every bind, keyed by the person number kept in shared preferences. The icon
 * depends on the item's remark. Row taps are passed to the constructor's listener.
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
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CheckInHistoryJsonBean;
import com.torvivex.appointment.net.jsonbean.CrewJsonBean;
import com.torvivex.appointment.util.SharedPreferencesUtil;

import java.util.List;

public class WaitCommitAdapter extends RecyclerView.Adapter {

	private onRecyclerViewItemClick mOnRvItemClick;

	private List<CheckInHistoryJsonBean.ItemsBean> mList = null;
	private String addr = "";
	private Context mContext;
	private String personNum,rm,img_path;

	public WaitCommitAdapter(Context context, List<CheckInHistoryJsonBean.ItemsBean> list, onRecyclerViewItemClick onRvItemClick) {
		mContext = context;
		mList = list;
		mOnRvItemClick = onRvItemClick;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_wait_commit, parent, false);
		return new ViewHolder(view);
	}

	private int index;
	private int p;
	/**
	 * Shared by all binds and overwritten each time, so it only holds the current row's values
	 * while that row binds.
	 */
	private String[] positions;
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The position string must contain a comma, since positions[1] is read below.
		positions = mList.get(position).getSign_position().split(",");

		// A latitude longer than 9 characters is cut to 8, so 25.8135875 (10 characters) shows as
		// 25.81358. One of exactly 9 is left whole.
		if (positions[0].length() >9){
			positions[0]=positions[0].substring(0,8);
		}
		// A longitude longer than 10 characters is cut to 8, so 116.07496625 shows as 116.0749.
		if (positions[1].length() > 10){
			positions[1]=positions[1].substring(0, 8);
		}
		String sign_date = mList.get(position).getSign_date();
		if (sign_date!=null &&!sign_date.equals("")){
			// 年 and 月 become '/'. 日 and every run of three spaces are removed. A null or empty
			// date leaves the date view unchanged.
			sign_date = sign_date.replace("年","/").replace("月","/").replace("日","").replace("   ","");
			((ViewHolder) holder).tvDate.setText(sign_date);
		}
		((ViewHolder) holder).tvLatitude.setText(positions[0]);
		((ViewHolder) holder).tvLongitude.setText(positions[1]);
		//获取人员信息
		String personNum = SharedPreferencesUtil.getPersonNum(mContext);
		// The lookup key does not depend on the row, so every row shows the same name, and the
		// database is queried once per bind.
		CrewJsonBean.DataBean data = CrewDao.getInstance(mContext).queryCrewInfo(personNum);
		((ViewHolder) holder).tvName.setText(data.getPerson_name());

		String remark = mList.get(position).getRemark();
        if (remark != null && remark.length()>0) {
		// The first and last characters are dropped before the comparison, so a 5-character remark
		// compares its middle 3.
		rm = remark.substring(1, remark.length() - 1);
		Log.d("checkInRemark", rm);
		// Any remark text other than exactly 是本人 shows the failure icon. A null or empty remark
		// sets no icon.
		if (!rm.equals("是本人")) {
				((ViewHolder) holder).ivHead.setImageResource(R.drawable.sign_fail);
		}else {
			((ViewHolder) holder).ivHead.setImageResource(R.drawable.sign_success);
		}
		}
	}

	@Override
	public int getItemCount() {
		Log.d("adapter", mList.size()+"");
		// A null list counts as zero rows.
		return mList == null? 0:mList.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView ivHead;
		TextView tvDate,tvLatitude,tvLongitude,tvName;

		public ViewHolder(View itemView) {
			super(itemView);
			ivHead= (ImageView) itemView.findViewById(R.id.iv_sign_status);
			tvDate = (TextView) itemView.findViewById(R.id.tv_sign_date);
			tvLatitude = (TextView) itemView.findViewById(R.id.tv_latitude);
			tvLongitude = (TextView) itemView.findViewById(R.id.tv_longitude);
			tvName = (TextView) itemView.findViewById(R.id.tv_name);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The position may be RecyclerView.NO_POSITION (-1) while the row is being removed or
			// rebound.
			if (mOnRvItemClick != null) {
				mOnRvItemClick.onItemClick(view, getAdapterPosition());
			}
		}
	}


	public interface onRecyclerViewItemClick {
		void onItemClick(View view, int position);
	}
}
