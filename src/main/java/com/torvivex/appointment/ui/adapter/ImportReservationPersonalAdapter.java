/*
 * Shows reservation people in rows with name, phone, company, department and post, and lets
 * exactly one row be marked as chosen. Tapping a row's rlItem makes that item the stored bean,
 * turns off the icon on the previously tapped holder, and updates the choose flags. getBean then
 * hands the chosen item to the caller. The constructor shows a toast with the list size.
 */
package com.torvivex.appointment.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.appointment.R;

import java.util.List;

public class ImportReservationPersonalAdapter extends RecyclerView.Adapter {

    private List<ReservationHistoryBean> mList;
    private Context mContext;
    private onRecyclerViewItemClick mOnRvItemClick;
    /**
     * The holder tapped last, kept so its icon can be switched back to normal on the next tap.
     */
    private ImportReservationPersonalAdapter.ViewHolder selectedHolder;
    private RelativeLayout oldView;
    /**
     * Position of the previous selection; it starts at 0.
     */
    private int index;
    /**
     * The chosen item, null until the first tap; bind compares rows with it by reference.
     */
    private ReservationHistoryBean bean;


    public ImportReservationPersonalAdapter(List<ReservationHistoryBean> list,Context c) {
        this.mList = list;
        Log.d("Adapter","=========");
        this.mContext=c;
        Toast.makeText(mContext,""+mList.size(),Toast.LENGTH_SHORT).show();


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.import_reservation_personal_item, parent, false);
        return new ImportReservationPersonalAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ((ViewHolder)holder).tvName.setText(mList.get(position).getName());
        ((ViewHolder)holder).tvPhone.setText(mList.get(position).getPhone());
        ((ViewHolder)holder).tvCompany.setText(mList.get(position).getCompany());
        ((ViewHolder)holder).tvDept.setText(mList.get(position).getDept());
        ((ViewHolder)holder).tvPost.setText(mList.get(position).getPost());
        ((ViewHolder)holder).ivChose.setImageResource(mList.get(position) == bean ? R.drawable.select_pressed : R.drawable.select_normal);

        ((ViewHolder) holder).rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 0 chosen, a tap on row 2 sets bean to item 2, marks item 2
                // chosen, and calls setChoose(0 == 2), which clears item 0; index becomes 2.
                bean=mList.get(position);
                if(selectedHolder!=null)
                    selectedHolder.ivChose.setImageResource(R.drawable.select_normal);
                mList.get(position).setChoose(true);  //将当前的选择项保存下来
                ((ViewHolder) holder).ivChose.setImageResource(R.drawable.select_pressed);
                // When the same row is tapped again, index equals position, so the flag stays
                // true.
                mList.get(index).setChoose(index == position);
                index = position;
                selectedHolder = (ViewHolder)holder;
            }
        });
    }

    /**
     * Returns null if no row has been tapped yet.
     */
    public ReservationHistoryBean getBean() {
        return bean;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvName, tvPhone, tvCompany, tvDept,tvPost;
        ImageView ivChose;
        RelativeLayout rlItem;


        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvPhone = (TextView) view.findViewById(R.id.tv_phone);
            tvCompany = (TextView) view.findViewById(R.id.tv_company);
            tvDept = (TextView) view.findViewById(R.id.tv_dept);
            tvPost = (TextView) view.findViewById(R.id.tv_post);
            ivChose = (ImageView) view.findViewById(R.id.iv_chose);
            rlItem = (RelativeLayout) view.findViewById(R.id.rl_item);

            // The whole-row listener does nothing; selection is handled only by the rlItem
            // listener set in bind.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {}
    }

    public interface onRecyclerViewItemClick {
        public void onItemClick(View view, int position, ImageView imageView);
    }

}
