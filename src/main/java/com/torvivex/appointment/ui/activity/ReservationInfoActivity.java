/*
 * Collects the visit details for a reservation and any number of companion rows, then hands
 * everything to CameraView. The visit details are the person being visited, their department and
 * post, the reason and a picked time. onCreate reads the ReservationHistoryBean passed in as the
 * "bean" extra and wires the clicks. The go button runs infoIsNull, which both validates the form
 * and writes the values into that bean and a fresh companion list; only when it returns false is
 * CameraView started with flag 6 under request 13. A camera result of 14 makes this screen return
 * 15, and the hardware back key returns 12.
 */
package com.torvivex.appointment.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.appointment.AppGlobals;
import com.torvivex.appointment.R;
import com.torvivex.appointment.bean.PeerPeopleBean;
import com.torvivex.appointment.camera.CameraView;
import com.torvivex.appointment.ui.adapter.ReservationHistoryBean;
import com.torvivex.appointment.ui.view.wheelview.DateTimePickerDialog;
import com.torvivex.appointment.util.TimePickerLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReservationInfoActivity extends AppCompatActivity{

    private EditText etRespName;
    private EditText etRespDept;
    private EditText etRespPost;
    private EditText etReason;
    private TextView tvTime;
    private RelativeLayout rlPeerPeople;
    private LinearLayout llAdd;
    /**
     * Inflated companion rows, in the order they were added; infoIsNull reads them back by
     * position, so index i is companion number i+1 in its messages, and nothing in this class
     * removes entries.
     */
    private List<View> viewList;
    private Dialog dialog;
    private EditText etCartNum;
    private EditText etOrderNum;
    private TimePickerLayout pick;
    /**
     * The reservation passed in by the caller; infoIsNull overwrites its visit fields, and this
     * same object is forwarded to CameraView.
     */
    private ReservationHistoryBean bean;
    /**
     * Built by infoIsNull from viewList; it stays null while no companion row exists and is then
     * sent to CameraView as a null "list" extra.
     */
    private List<PeerPeopleBean> peerPeopleBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_info);
        viewList = new ArrayList<>();
        initView();
        bean = (ReservationHistoryBean) getIntent().getSerializableExtra("bean");
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on each tap; only the date string from its callback is
                // used, the boolean is ignored, and the string replaces whatever time was shown
                // before.
                DateTimePickerDialog dialog = new DateTimePickerDialog(ReservationInfoActivity.this,  new DateTimePickerDialog.OnDateTimeListener() {
                    @Override
                    public void getDateTime( String date,boolean b) {
                        tvTime.setText(date);
                    }
                });
                dialog.setTitle("预约时间");
                dialog.show();
            }
        });
        ((TextView)findViewById(R.id.tv_title_name)).setText("预约信息");
        findViewById(R.id.tv_title_resign).setVisibility(View.GONE);
        findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // infoIsNull returns true when something is missing, after it has already shown
                // the message, so CameraView starts only for a complete form.
                if(!infoIsNull()){
                    Intent in = new Intent(ReservationInfoActivity.this,CameraView.class);
                    in.putExtra("flag",6);
                    in.putExtra("bean",bean);
                    // The cast is needed because putExtra wants a Serializable and List is not
                    // one; the ArrayList that infoIsNull creates is.
                    in.putExtra("list", (Serializable) peerPeopleBeanList);
                    startActivityForResult(in,13);
                }
            }
        });
    }


    private void initView() {
        etRespName = (EditText) findViewById(R.id.et_respondents_name);
        etRespDept = (EditText) findViewById(R.id.et_respondents_dept);
        etRespPost = (EditText) findViewById(R.id.et_respondents_post);
        etReason = (EditText) findViewById(R.id.et_reason);
        tvTime = (TextView) findViewById(R.id.tv_time);
        rlPeerPeople = (RelativeLayout) findViewById(R.id.rl_peer_people);
        llAdd = (LinearLayout) findViewById(R.id.ll_add);
        // Each tap appends one more blank companion row, so tapping three times gives three rows
        // that must all be filled in.
        rlPeerPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llAdd.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                View childView = LayoutInflater.from(ReservationInfoActivity.this).inflate(R.layout.peer_people,null);
                childView.setLayoutParams(params);
                // The row's top section is shown only while this shared flag is set; clearing it
                // here means rows added afterwards are inflated without that section while the
                // flag stays false.
                if(AppGlobals.firstPeerInInfo){
                    LinearLayout ll = (LinearLayout) childView.findViewById(R.id.ll_peer_top);
                    ll.setVisibility(View.VISIBLE);
                    AppGlobals.firstPeerInInfo = false;
                }
                llAdd.addView(childView);
                viewList.add(childView);
            }
        });
    }

    /**
     * Despite the name, returns true when the form is incomplete. Checks run in field order and
     * stop at the first empty one with a toast. bean is written only after every check passes, so
     * any failure leaves it unchanged, though a failing companion row leaves peerPeopleBeanList
     * holding just the rows before it.
     */
    private boolean infoIsNull(){
        String respName = etRespName.getText().toString().trim();
        String respDept = etRespDept.getText().toString().trim();
        String respPost = etRespPost.getText().toString().trim();
        String reason = etReason.getText().toString().trim();
        String time = tvTime.getText().toString().trim();
        if(respName.equals("")){
            Toast.makeText(this,"请填写被访人姓名",Toast.LENGTH_SHORT).show();
            return true;
        }
        if(respDept.equals("")){
            Toast.makeText(this,"请填写被访人部门",Toast.LENGTH_SHORT).show();
            return true;
        }
        if(respPost.equals("")){
            Toast.makeText(this,"请填写被访人职位",Toast.LENGTH_SHORT).show();
            return true;
        }
        if(reason.equals("")){
            Toast.makeText(this,"请填写来访事由",Toast.LENGTH_SHORT).show();
            return true;
        }
        if(time.equals("")){
            Toast.makeText(this,"请填写来访时间",Toast.LENGTH_SHORT).show();
            return true;
        }
        //获取集合内的控件值
        if(viewList.size() != 0) {
            peerPeopleBeanList = new ArrayList<>();
            for (int i = 0; i < viewList.size(); i++) {
                View v = viewList.get(i);
                EditText et_name = (EditText) v.findViewById(R.id.et_name);
                EditText et_phone_num = (EditText) v.findViewById(R.id.et_phone_num);
                String name = et_name.getText().toString();
                String phone_num = et_phone_num.getText().toString();
                if(name.equals("")){
                    Toast.makeText(this,"请填写第"+(i+1)+"个同行人姓名",Toast.LENGTH_SHORT).show();
                    return true;
                }
                if(phone_num.equals("")){
                    Toast.makeText(this,"请填写第"+(i+1)+"个同行人联系电话",Toast.LENGTH_SHORT).show();
                    return true;
                }
                // This local bean shadows the field; the field itself is written only after the
                // loop.
                PeerPeopleBean bean = new PeerPeopleBean();
                bean.setName(name);
                bean.setPhone(phone_num);
                bean.setReservationDate(time);
                peerPeopleBeanList.add(bean);
            }
        }
        bean.setSurveyedName(respName);
        bean.setSurveyedDept(respDept);
        bean.setSurveyedPost(respPost);
        bean.setReason(reason);
        bean.setSurveyedDate(time);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        if (ev.getAction() == ev.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    Intent in = new Intent();
                    setResult(12, in);
                    finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair request 13 / result 14 is acted on: this screen then closes with 15 so its
        // own caller learns of it; any other result leaves the form open.
        if(requestCode == 13 && resultCode == 14){
            setResult(15);
            finish();
        }
    }
}
