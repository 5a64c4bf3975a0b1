/*
 * Registration form for a crew member. It validates phone, company, name, licence number, ID
 * number, sex and post, then checks through CrewDao that the ID number is new before handing a
 * CrewBean to CameraView with flag 4 under request 8. Sex and post are picked from fixed option
 * lists built in onCreate before the views, and each picker writes its choice into the matching
 * TextView. When CameraView answers request 8 with result 2, this screen returns result 1 with the
 * same data Intent and closes.
 */
package com.torvivex.appointment.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.appointment.R;
import com.torvivex.appointment.base.BaseActivity;
import com.torvivex.appointment.bean.CrewBean;
import com.torvivex.appointment.camera.CameraView;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.util.AppointmentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册activity
 */
public class ResignActivity extends BaseActivity implements View.OnClickListener {

    private Button btnSampling;
    private ImageView ivBack;
    private TextView tvPhone;
    private EditText etName;
    private TextView tvSex;
    private EditText etLicenseNum;
    private EditText etIdNum;
    private EditText etCompany;
    private TextView tvPost;
    private CrewBean bean;
    private ChoseItemPickerDialog dialog;
    /**
     * sex and post are set by the pickers, while getPersonalInfo reads the chosen text back from
     * tvSex and tvPost instead.
     */
    private String sex;
    /**
     * The tag read in the sex picker callback is looked up among these keys by
     * AppointmentUtil.getChoseValue.
     */
    private List<SimpleEncDo> sim_sex;
    private String post;
    private List<SimpleEncDo> sim_post;
    private ChoseItemPickerDialog postDiaglog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resign_activity);
        initSexDialog();
        initPostDialog();
        initView();
        tvSex.setOnClickListener(this);
        btnSampling.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvPost.setOnClickListener(this);
    }

    /**
     * Builds the three post options with keys 1 to 3 in display order; the picker's choice is
     * looked up by key, so a new option needs its own key.
     */
    private void initPostDialog() {
        sim_post = new ArrayList<>();
        SimpleEncDo sed = new SimpleEncDo();
        sed.setKey(1);
        sed.setValue("船长");
        sim_post.add(sed);
        SimpleEncDo sed1 = new SimpleEncDo();
        sed1.setKey(2);
        sed1.setValue("轮机长");
        sim_post.add(sed1);
        SimpleEncDo sed2 = new SimpleEncDo();
        sed2.setKey(3);
        sed2.setValue("二管轮");
        sim_post.add(sed2);
    }

    private void initSexDialog() {
        sim_sex = new ArrayList<>();
        SimpleEncDo sed = new SimpleEncDo();
        sed.setKey(1);
        sed.setValue("男");
        sim_sex.add(sed);
        SimpleEncDo sed1 = new SimpleEncDo();
        sed1.setKey(2);
        sed1.setValue("女");
        sim_sex.add(sed1);
    }

    private void initView() {
        findViewById(R.id.tv_title_resign).setVisibility(View.GONE);
        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        ((TextView) findViewById(R.id.tv_title_name)).setText("注册");
        tvSex = (TextView) findViewById(R.id.tv_sex);
        btnSampling = (Button) findViewById(R.id.btn_resign_next);
        tvPhone = (TextView) findViewById(R.id.et_phone);
        etName = (EditText) findViewById(R.id.et_name);
        etLicenseNum = (EditText) findViewById(R.id.et_license_num);
        etIdNum = (EditText) findViewById(R.id.et_id_num);
        etCompany = (EditText) findViewById(R.id.et_company);
        tvPost = (TextView) findViewById(R.id.tv_post);
    }

    /**
     * Despite the name, it validates and submits. Checks run in the shown order and stop at the
     * first failure with a toast; for example, an empty company is reported even when the name is
     * also empty. The database lookup runs last, only after every field is filled.
     */
    private void getPersonalInfo() {
        CrewDao dao = new CrewDao(this);
        final String idNum = etIdNum.getText().toString().trim();
        String company = etCompany.getText().toString();
        String name = etName.getText().toString();
        String license_num = etLicenseNum.getText().toString().trim();
        String post = tvPost.getText().toString().trim();
        String sex = tvSex.getText().toString().trim();
        String phone = tvPhone.getText().toString();
        if(phone.equals("")){
            Toast.makeText(this,"请填写电话号码",Toast.LENGTH_SHORT).show();
        }else if(!AppointmentUtil.isMobileNO(phone)){
            Toast.makeText(this,"请填写正确的手机号",Toast.LENGTH_SHORT).show();
        }else if(company.equals("")){
            Toast.makeText(this,"公司名称不能为空",Toast.LENGTH_SHORT).show();
        }else if(name.equals("")){
            Toast.makeText(this,"请填写姓名",Toast.LENGTH_SHORT).show();
        }else if(license_num.equals("")){
            Toast.makeText(this,"请填写船员证件号",Toast.LENGTH_SHORT).show();
        }else if(idNum.equals("")){
            Toast.makeText(this,"请填写身份证号",Toast.LENGTH_SHORT).show();
        }else if(sex.equals("")){
            Toast.makeText(this,"请选择性别",Toast.LENGTH_SHORT).show();
        }else if(post.equals("")){
            Toast.makeText(this,"请选择职位",Toast.LENGTH_SHORT).show();
        } else if(!dao.checkIdNumIsExist(idNum)) {
            bean = new CrewBean();
            bean.setSex(sex);
            bean.setPhone(phone);
            bean.setName(name);
            bean.setPost(post);
            bean.setLicense_num(license_num);
            bean.setId_num(idNum);
            bean.setCompany(company);
            // Every account registered here starts with this fixed password.
            bean.setPwd("1234");
            Intent in = new Intent(this, CameraView.class);
            in.putExtra("bean",bean);
            in.putExtra("flag",4);
            // CameraView gets flag 4, and its answer arrives in onActivityResult under request 8.
            startActivityForResult(in,8);
        }else{
            Toast.makeText(this,"该用户已存在",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * BaseActivity requires these hooks; all setup here is done in onCreate, so they stay empty.
     */
    @Override
    protected void initLogic() {

    }

    @Override
    protected void initLocation() {

    }

    @Override
    protected void initContent() {

    }

    @Override
    protected void initHead() {
    }

    @Override
    protected void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_post:
                // The picker is rebuilt on each tap with -1 as its preselection. A tag of -1 in
                // the callback means nothing was chosen, so the current post text is kept, and the
                // dialog closes either way.
                postDiaglog = new ChoseItemPickerDialog(this, sim_post,-1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int choseId = (int) v.getTag();
                        if(choseId != -1){
                            String post = AppointmentUtil.getChoseValue(sim_post,choseId);
                            tvPost.setText(post);
                            ResignActivity.this.post = post;
                        }
                        postDiaglog.dismiss();
                    }
                }).builder().setTitle("选择职位");
                postDiaglog.show();
                break;
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.tv_sex:
                // Same flow as the post picker, over the sex options.
                dialog = new ChoseItemPickerDialog(this, sim_sex, -1,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int choseId = (int) v.getTag();
                        if(choseId != -1){
                            String sex = AppointmentUtil.getChoseValue(sim_sex,choseId);
                            tvSex.setText(sex);
                            ResignActivity.this.sex = sex;
                        }
                        dialog.dismiss();
                    }
                }).builder().setTitle("选择性别");
                dialog.show();
                break;
            case R.id.btn_resign_next:
                getPersonalInfo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 2 for request 8 is forwarded: the camera's data Intent goes back as the same
        // object with result 1, so the caller receives what CameraView produced.
        if(requestCode == 8 && resultCode == 2){
            setResult(1,data);
            finish();
        }
    }
}
