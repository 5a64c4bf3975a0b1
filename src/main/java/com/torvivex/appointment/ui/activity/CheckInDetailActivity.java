/*
 * Shows one check-in record. onCreate reads address, date, status, position and comparison result
 * from the Intent extras and loads the crew record for the stored person number. It then binds the
 * views, sets up the title bar, and fills the fields through initData(). The stored photo for the
 * sign date comes from CrewDao, with a default drawable when none is found. The BaseActivity hooks
 * are left empty.
 */
package com.torvivex.appointment.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.appointment.R;
import com.torvivex.appointment.base.BaseActivity;
import com.torvivex.appointment.bean.CheckInHistoryBean;
import com.torvivex.appointment.bean.CrewBean;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CrewJsonBean;
import com.torvivex.appointment.util.BitmapUtil;
import com.torvivex.appointment.util.SharedPreferencesUtil;
import com.torvivex.appointment.util.StringUtil;

import java.util.List;

public class CheckInDetailActivity extends BaseActivity {


    private ImageView ivHead, ivBack;
    private TextView tvName, tvIdNum, tvLicense, tvSignDate, tvAddr, tvTitleName,
            tvResign, tvDate, tvStatus, tvLocation, tvCompareStatus, tvCompareResult,tvSex,tvPhone,tvPost;
    /**
     * Intent extras; each is null when the caller did not supply it.
     */
    private String addr, date, status, position;
    private CrewBean crewBean;
    private List<CheckInHistoryBean> list;
    /**
     * Crew record for the person number saved in preferences, loaded once in onCreate.
     */
    private CrewJsonBean.DataBean bean;
    private String remark;
    private String result;
    private String account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_detail_activity);
        Intent intent = getIntent();
        addr = intent.getStringExtra("addr");
        date = intent.getStringExtra("date");
        status = intent.getStringExtra("status");
        position = intent.getStringExtra("position");
        result = intent.getStringExtra("result");
        String personNum = SharedPreferencesUtil.getPersonNum(CheckInDetailActivity.this);
        bean = CrewDao.getInstance(CheckInDetailActivity.this).queryCrewInfo(personNum);
        // initView must run first, because viewLogic and fillData write to the views it binds.
        initView();
        viewLogic();

        initData();


    }

    private void fillData() {

        String name = bean.getPerson_name();
        tvName.setText(name);
        // Status "0" means not yet compared, any other value means compared, and a null status
        // shows a server-error text.
        if (status != null) {
            if (status.equals("0")) {
                tvCompareStatus.setText("待比对");
            } else {
                tvCompareStatus.setText("已比对");
                if (result != null && !result.equals("")) {
                    // Drops the first and last characters, e.g. "[abc]" gives "abc".
                    remark = result.substring(1, result.length() - 1);
                    // Any remark other than the literal 是本人 is shown in red.
                    if (!remark.equals("是本人")) {
                        tvCompareResult.setTextColor(Color.RED);
                    }
                    tvCompareResult.setText(remark);
                }
            }

        } else {
            tvCompareStatus.setText("服务器异常");
        }


        tvSignDate.setText(date);
        String licenseNum = bean.getCertificate_num();

        // An empty certificate number shows a placeholder instead.
        if (!licenseNum.equals("")) {
            tvLicense.setText(licenseNum);
        } else {
            tvLicense.setText("无证件号");
        }
        String idNum = bean.getId_num();
        // The ID number is shown, passed through StringUtil.encryptionNum, only when it is exactly
        // 18 characters long; otherwise the view keeps its layout text.
        if (idNum != null && idNum.length() == 18) {
            String s = StringUtil.encryptionNum(idNum);
            tvIdNum.setText(s);
        }
        // A raw position takes priority over the address: "30.5,114.3,x" shows "30.5,114.3". With
        // no position, addr is shown, or a no-address text when it is empty.
        if (position == null) {
            if (addr.equals("")) {
                tvAddr.setText("暂无地址信息");
            } else {
                tvAddr.setText(addr);
            }
        } else {
            String[] split = position.split(",");
            tvAddr.setText(split[0] + "," + split[1]);
        }


        // The photo is looked up by the date string passed in the Intent.
        byte[] img = CrewDao.getInstance(CheckInDetailActivity.this).queryImg(date);
        if (img != null) {
            Bitmap bitmapByByte = BitmapUtil.getBitmapByByte(img);
            ivHead.setImageBitmap(bitmapByByte);
        } else {
            ivHead.setImageResource(R.drawable.head);
        }

    }

    private void initData() {

        fillData();
    }

    private void viewLogic() {
        tvTitleName.setText("签到详情");
        tvResign.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckInDetailActivity.this.finish();

            }
        });
    }

    private void initView() {

        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIdNum = (TextView) findViewById(R.id.tv_id_num);
        tvLicense = (TextView) findViewById(R.id.tv_license);
        tvSignDate = (TextView) findViewById(R.id.tv_sign_date);
        tvAddr = (TextView) findViewById(R.id.tv_addr);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        tvResign = (TextView) findViewById(R.id.tv_title_resign);
        tvCompareResult = (TextView) findViewById(R.id.tv_compared_result);
        tvCompareStatus = (TextView) findViewById(R.id.tv_compared_status);
    }


    /**
     * Every message falls through to the default branch.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {

                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * These BaseActivity hooks are left empty; this screen does its setup in onCreate.
     */
    @Override
    protected void initLocation() {

    }

    @Override
    protected void initHead() {

    }

    @Override
    protected void initContent() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void initLogic() {

    }
}
