/*
 * Shows check-in history items as dialog rows from item_voyage_dialog, each with a date, a
 * two-line address and coordinates. The date, the address and the coordinates are each cut out of
 * the item's strings with split and substring, not parsed into objects. The row's position decides
 * its background shade, whether its top and bottom dividers show, and the icon's top margin. For
 * non-empty coordinates, the hemisphere labels are worked out from the signs of the values. Row
 * taps go to the constructor's listener with the adapter position.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivex.appointment.R;
import com.torvivex.appointment.net.jsonbean.CheckInHistoryJsonBean;

import java.util.List;

public class VoyageDialogAdapter extends RecyclerView.Adapter {

    private onRecyclerViewItemClick mOnRvItemClick;

    private List<CheckInHistoryJsonBean.ItemsBean> mList;
    private Context mContext;

    public VoyageDialogAdapter(Context context, List<CheckInHistoryJsonBean.ItemsBean> list, onRecyclerViewItemClick onRvItemClick) {
        this.mList = list;
        this.mContext = context;
        this.mOnRvItemClick = onRvItemClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voyage_dialog, parent, false);
        return new VoyageDialogAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The date is cut by splitting on '/', ' ' and ':'. For 2019/02/14 10:11, sign_date[1] is
        // 02 and strings[0] is 14. hours[1] is 10 and hours_min[1] is 11. The text becomes 02月14日
        // 10:11.
        String sign_date1 = mList.get(position).getSign_date();      //   2019/02/14 10:11
        String[] sign_date = sign_date1.split("/");          //    2019     02     14 10:11

        String[] strings = sign_date[2].split(" ");
        Log.d("strings", "sign_dates[2]："+sign_date[2]+" ,strings："+strings[0]);

        String[] hours_min = sign_date1.split(":");              // 2019/02/14 13       11
        String[] hours = hours_min[0].split(" ");            //2019/02/14        13

        ( (VoyageDialogAdapter.ViewHolder) holder).tvVoyageDate.setText(sign_date[1]+"月"+strings[0]+"日"+"   "+hours[1]+":"+hours_min[1]);


        //登陆地址
        if (!mList.get(position).getAddr().equals("")){
            // The first two characters of the address begin the city line. They are also the first
            // element when the address has no 省.
            String address=mList.get(position).getAddr().substring(0,2);

            Log.d("address", address);
            // The address must contain "市"; without "省" (a municipality, e.g. 中国北京市...) the
            // province is empty. After the split, citys[0] is the city name and citys[1] is the
            // street part shown on its own line.
            String[] provinces_citys = mList.get(position).getAddr().split("省");
            if (provinces_citys.length < 2) provinces_citys = new String[]{address, provinces_citys[0].substring(2)};
            // The province drops the same two leading characters. For 中国福建省厦门市思明区 the split gives
            // 中国福建 and 厦门市思明区, so province is 福建.
            String province = provinces_citys[0].substring(2, provinces_citys[0].length());

            // Continuing the example, citys is 厦门 and 思明区. The street line shows 思明区 and the city
            // line reads 中国 福建省 厦门市. Without 省 the province part is left out, e.g. 中国 北京市.
            String[] citys = provinces_citys[1].split("市");
            Log.d("provinces", province+" ,"+provinces_citys[1]);

            ( (VoyageDialogAdapter.ViewHolder) holder).tvVoyageAddr.setText(citys[1]);
            // A street part longer than 14 characters lets the row wrap its content, and gives the
            // latitude line a 10 px bottom margin so the extra line fits.
            if ((citys[1]).length()>14){
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ((ViewHolder) holder).mItemView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((ViewHolder) holder).mItemView.setLayoutParams(params);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ((ViewHolder) holder).tvVoyageLat.getLayoutParams();
                params1.setMargins(0,0,0,10);
                ((ViewHolder) holder).tvVoyageLat.setLayoutParams(params1);
            }

            ((VoyageDialogAdapter.ViewHolder) holder).tvVoyageCity.setText(address+" "+(mList.get(position).getAddr().contains("省") ? province+"省 " : "")+citys[0]+"市");
        }else {
            ((VoyageDialogAdapter.ViewHolder) holder).tvVoyageAddr.setText("暂无地址");
            ((VoyageDialogAdapter.ViewHolder) holder).tvVoyageCity.setText("暂无地址");
        }


        //间隔颜色区分
        if (position % 2 == 0){
            ((ViewHolder) holder).mItemView.setBackgroundColor(Color.WHITE);
        }else {
            ((ViewHolder) holder).mItemView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }

        //第一条数据去掉首插标识及距上边界
        if (position == 0){
            ((ViewHolder) holder).topDivider.setVisibility(View.GONE);
            // Only the first row drops its top divider and pushes the icon down 35 px (other rows
            // get both back, as a recycled holder may have been the first). setMargins takes
            // pixels, not dp.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ViewHolder) holder).ivVoyage.getLayoutParams();
            layoutParams.setMargins(0,35,0,0);
            ((ViewHolder) holder).ivVoyage.setLayoutParams(layoutParams);
        }else {
            ((ViewHolder) holder).topDivider.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ViewHolder) holder).ivVoyage.getLayoutParams();
            // Only the top margin is cleared here; the other margins stay as the layout set them.
            layoutParams.topMargin = 0;
            ((ViewHolder) holder).ivVoyage.setLayoutParams(layoutParams);
        }

        //最后一条数据隐藏底插标识
        if (position == mList.size()-1){
            ((ViewHolder) holder).bottomDivider.setVisibility(View.GONE);
        }else {
            ((ViewHolder) holder).bottomDivider.setVisibility(View.VISIBLE);
        }


        String sign_position = mList.get(position).getSign_position();      //纬度,经度
        // getSign_position() must not return null, since equals is called on it. An empty string
        // shows the placeholder in both coordinate views.
        if (!sign_position.equals("")){
            // The string must contain a comma, since positions[1] is read below.
            String[] positions = sign_position.split(",");              //25.8135875    ,116.07496625

            String latitude1 = positions[0];
            // A negative latitude is replaced by its absolute value as text, so the degree digits
            // carry no minus sign. The hemisphere comes later from the sign of positions[0].
            if (Double.parseDouble(latitude1.trim())<0){
                double yy = Math.abs(Double.parseDouble(latitude1.trim()));
                latitude1 = String.valueOf(yy);
            }
            // The whole degrees are shown, then the fraction as minutes and seconds (truncated,
            // two digits each): 25.8135875 is shown as 25° 48’ 48“.
            if (latitude1.contains(".")){
                // The 8-character cut only affects latitudes[0], the degree digits, and the log.
                // Minutes and seconds are computed at 215 from the full parsed value.
                latitude1 = latitude1.substring(0,Math.min(8, latitude1.length()));
                String[] latitudes = latitude1.split("\\.");        //25      8135875

                double latitudeV = Math.abs(Double.parseDouble(positions[0].trim()));
                // For -25.5, latitude1 becomes 25.5 and the degrees are 25. The minutes are
                // (int)(0.5 * 60) = 30 and the seconds are 0. The text is 南纬 S25° 30’ 00“.
                int latitudeMin = (int) ((latitudeV - (int) latitudeV) * 60);
                String latitudes2 = String.format("%02d", latitudeMin);
                String latitudes3 = String.format("%02d", (int) (((latitudeV - (int) latitudeV) * 60 - latitudeMin) * 60));
                Log.d("lats", latitudes[0]+","+latitudes[1]);
                // A latitude of exactly 0 is not greater than 0, so it takes the 南纬 S branch.
                if (Double.parseDouble(positions[0].trim())>0){
                    ( (VoyageDialogAdapter.ViewHolder) holder).tvVoyageLat.setText("北纬 N"+latitudes[0]+"° "+latitudes2+"’ "+latitudes3+"“");
                }else {
                    ( (VoyageDialogAdapter.ViewHolder) holder).tvVoyageLat.setText("南纬 S"+latitudes[0]+"° "+latitudes2+"’ "+latitudes3+"“");
                }
            }
            String longitude1 = positions[1];
            // Longitude follows the same rule. For example, 116.07496625 is shown as 116° 04’ 29“.
            // East or west comes from the sign of positions[1].
            if (Double.parseDouble(longitude1.trim())<0){
                double xx = Math.abs(Double.parseDouble(longitude1.trim()));
                longitude1 = String.valueOf(xx);
            }
            if (longitude1.contains(".")){
                // The limit is 9 characters here rather than 8, which leaves room for three degree
                // digits such as 116.
                longitude1 = longitude1.substring(0,Math.min(9, longitude1.length()));
                String[] longitudes = longitude1.split("\\.");      // 116     07496625

                double longitudeV = Math.abs(Double.parseDouble(positions[1].trim()));
                int longitudeMin = (int) ((longitudeV - (int) longitudeV) * 60);
                String longitudes2 = String.format("%02d", longitudeMin);
                String longitudes3 = String.format("%02d", (int) (((longitudeV - (int) longitudeV) * 60 - longitudeMin) * 60));
                Log.d("lats", longitudes[0]+","+longitudes[1]);
                // A longitude of exactly 0 takes the 西经 W branch.
                if (Double.parseDouble(positions[1].trim())>0){
                    ((VoyageDialogAdapter.ViewHolder) holder).tvVoyageLon.setText("东经 E"+longitudes[0]+"° "+longitudes2+"’ "+longitudes3+"“");
                }else {
                    ((VoyageDialogAdapter.ViewHolder) holder).tvVoyageLon.setText("西经 W"+longitudes[0]+"° "+longitudes2+"’ "+longitudes3+"“");
                }
            }
            Log.d("positions", positions[0]+" ,"+positions[1]);
        }else{
            ((VoyageDialogAdapter.ViewHolder) holder).tvVoyageLat.setText("暂无坐标  ,");
            ((VoyageDialogAdapter.ViewHolder) holder).tvVoyageLon.setText("暂无坐标");
        }
    }

    @Override
    public int getItemCount() {
        // The size is logged on each call; RecyclerView calls this often, for example on layout.
        Log.d("TempCheckInSize",mList.size()+"");
        return mList.size();
    }

    /**
     * mItemView keeps the row's root view so that onBindViewHolder can change its height and
     * background.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvVoyageDate,tvVoyageStatus,tvVoyageAddr,tvVoyageCity,tvVoyageLat,tvVoyageLon;
        ImageView ivVoyage;
        View topDivider,bottomDivider;
        /**
         * The field holds the same view as the inherited itemView field.
         */
        View mItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvVoyageDate= (TextView) itemView.findViewById(R.id.tv_voyage_date);
            tvVoyageStatus = (TextView) itemView.findViewById(R.id.tv_voyage_status);
            tvVoyageAddr = (TextView) itemView.findViewById(R.id.tv_voyage_addr);
            tvVoyageCity = (TextView) itemView.findViewById(R.id.tv_voyage_city);
            tvVoyageLat = (TextView) itemView.findViewById(R.id.tv_voyage_lat);
            tvVoyageLon = (TextView) itemView.findViewById(R.id.tv_voyage_lon);
            topDivider = itemView.findViewById(R.id.l1);
            bottomDivider = itemView.findViewById(R.id.l2);
            ivVoyage = (ImageView) itemView.findViewById(R.id.iv);
            mItemView = itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnRvItemClick != null) {
                // The position may be RecyclerView.NO_POSITION (-1) while the row is being removed
                // or rebound.
                mOnRvItemClick.onItemClick(view , getAdapterPosition());
            }
        }
    }

    public interface onRecyclerViewItemClick {
        void onItemClick(View view, int position);
    }
}
