/*
 * Shows the details of one stored reservation. It loads the whole reservation history from CrewDao
 * and takes the entry at the "position" extra, defaulting to 0. For each companion in the
 * "peerPeopleBeanList" extra it adds a peer_people row holding that person's name and phone. It
 * then fills the head image, decoded from the entry's image bytes, and the text fields. The status
 * and the contact phone are fixed literals, not taken from the entry.
 */
package com.torvivex.appointment.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivex.appointment.AppGlobals;
import com.torvivex.appointment.R;
import com.torvivex.appointment.bean.PeerPeopleBean;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.ui.adapter.ReservationHistoryBean;
import com.torvivex.appointment.util.BitmapUtil;

import java.util.List;

/**
 * 预约记录里面展示的详情页面
 */

public class ReservationDetailActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_reservation_detail);


        Intent intent = getIntent();

        // The record shown is the stored history's entry at the tapped row's position.
        ReservationHistoryBean bean = CrewDao.getInstance(this).queryReservationHistoryList().get(intent.getIntExtra("position", 0));

        // The cast is unchecked; a list holding other element types fails only when an element is
        // read as PeerPeopleBean.
        List<PeerPeopleBean> peerPeopleBeanList = (List<PeerPeopleBean>) intent.getSerializableExtra("peerPeopleBeanList");

        // A null or empty companion list adds no rows.
        if (peerPeopleBeanList != null && peerPeopleBeanList.size() != 0) {
            LinearLayout.LayoutParams params;
            LinearLayout llAdd = (LinearLayout) findViewById(R.id.ll_add);

            for (int i = 0; i < peerPeopleBeanList.size(); i++) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Inflating with a null root attaches no layout parameters, so the next line sets
                // match-parent width and wrap-content height for each row.
                View childView = LayoutInflater.from(this).inflate(R.layout.peer_people, null);

                childView.setLayoutParams(params);
                // The flag is shared app-wide. Only the first row inflated while it is true shows
                // the header block, and then it is cleared. So later rows, and later openings of
                // this screen, keep the header hidden unless other code sets the flag again.
                if (AppGlobals.firstPeerInDetail) {
                    LinearLayout llPeerTop= (LinearLayout) childView.findViewById(R.id.ll_peer_top);
                    llPeerTop.setVisibility(View.VISIBLE);
                    AppGlobals.firstPeerInDetail=false;
                }
                EditText etName = (EditText) childView.findViewById(R.id.et_name);
                etName.setText(peerPeopleBeanList.get(i).getName());

                EditText etPhoneNum = (EditText) childView.findViewById(R.id.et_phone_num);
                etPhoneNum.setText(peerPeopleBeanList.get(i).getPhone());
                llAdd.addView(childView);

            }
        }


        // The avatar comes from the image bytes stored with the entry, decoded by BitmapUtil.
        Bitmap b = BitmapUtil.getBitmapByByte(bean.getImg());
        // The back arrow and the title's right-hand view are both hidden, so this title bar offers
        // no buttons.
        findViewById(R.id.iv_title_back).setVisibility(View.GONE);
        TextView tvName = (TextView) findViewById(R.id.tv_title_name);
        tvName.setText("预约记录详情");
        View tvResign = findViewById(R.id.tv_title_resign);
        tvResign.setVisibility(View.GONE);

        //头像
        ImageView ivHead = (ImageView) findViewById(R.id.iv_head);
        ivHead.setImageBitmap(b);
        //姓名
        TextView tvNameInfo = (TextView) findViewById(R.id.tv_name);
        tvNameInfo.setText(bean.getName());
        //手机号
        TextView tvPhoneInfo = (TextView) findViewById(R.id.phone);
        tvPhoneInfo.setText(bean.getPhone());
        //公司
        TextView tvCompanyInfo = (TextView) findViewById(R.id.tv_company);
        tvCompanyInfo.setText(bean.getCompany());
        //部门
        TextView tvDeptInfo = (TextView) findViewById(R.id.tv_dept);
        tvDeptInfo.setText(bean.getDept());
        //职位
        TextView tvPostInfo = (TextView) findViewById(R.id.tv_post);
        tvPostInfo.setText(bean.getPost());
        //原因
        TextView tvReasonInfo = (TextView) findViewById(R.id.tv_reason);
        tvReasonInfo.setText(bean.getReason());
        //预约日期
        TextView tvResDate = (TextView) findViewById(R.id.tv_res_date);
        tvResDate.setText(bean.getSurveyedDate());
        //会面人
        TextView tvSurName = (TextView) findViewById(R.id.tv_sur_name);
        tvSurName.setText(bean.getSurveyedName());
        //会面人部门
        TextView tvSurDept = (TextView) findViewById(R.id.tv_sur_dept);
        tvSurDept.setText(bean.getSurveyedDept());
        //预约状态
        TextView tvSurStatus = (TextView) findViewById(R.id.tv_sur_status);
        tvSurStatus.setText("成功");
        //收信电话
        TextView tvSurPhone = (TextView) findViewById(R.id.tv_sur_phone);
        tvSurPhone.setText("1300000000");

    }
}
