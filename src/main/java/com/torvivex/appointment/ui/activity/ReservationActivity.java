/*
 * Collects a visitor's name, phone, company, department and post for a reservation. The company is
 * picked from a dialog built over five fixed entries. The Go button runs infoIsNull, which
 * validates the fields and builds bean, then starts ReservationInfoActivity with request code 11.
 * The title's right-hand view opens ImportReservationHistoryActivity with code 41, and its result
 * refills the form. onActivityResult finishes this screen on result 12 from request 11, or on
 * result 15 from any request.
 */
package com.torvivex.appointment.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.appointment.R;
import com.torvivex.appointment.ui.adapter.ReservationHistoryBean;
import com.torvivex.appointment.util.AppointmentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约的Activity
 */

public class ReservationActivity extends AppCompatActivity {

    private Button btnGo;

    /**
     * 选择公司的dialog
     */
    private ChoseItemPickerDialog dialog;
    /**
     * Filled once by initCompanyData from initView. The dialog shows these entries, and
     * getChoseValue looks up the picked one.
     */
    private List<SimpleEncDo> companyList = new ArrayList<>();
    private EditText etName;
    private EditText etPhoneNum;
    private TextView tvCompany;
    private EditText etDept;
    private EditText etPost;
    private TextView tvResign;
    private ReservationHistoryBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);
        initView();
    }

    /**
     * 判断信息是否填完整
     *
     * @return 有未填写的信息时返回true
     */
    private boolean infoIsNull() {
        // Every value is trimmed, so a field holding only spaces counts as empty.
        String name = etName.getText().toString().trim();
        String phoneNum = etPhoneNum.getText().toString().trim();
        String company = tvCompany.getText().toString().trim();
        String dept = etDept.getText().toString().trim();
        String post = etPost.getText().toString().trim();

        // Fields are checked in form order and only the first empty one is reported. Example: with
        // name and phone both empty, only the name toast appears.
        if (name.equals("")) {
            Toast.makeText(ReservationActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
        } else if (phoneNum.equals("")) {
            Toast.makeText(ReservationActivity.this, "请填写电话号码", Toast.LENGTH_SHORT).show();
        } else if (company.equals("")) {
            Toast.makeText(ReservationActivity.this, "请填写公司名称", Toast.LENGTH_SHORT).show();
        } else if (dept.equals("")) {
            Toast.makeText(ReservationActivity.this, "请填写部门名称", Toast.LENGTH_SHORT).show();
        } else if (post.equals("")) {
            Toast.makeText(ReservationActivity.this, "请填写职位名称", Toast.LENGTH_SHORT).show();
        } else {
            // bean is rebuilt only when all five fields are filled. btnGo sends it only after this
            // method returns false, so a bean left from an earlier attempt is never sent.
            bean = new ReservationHistoryBean();
            bean.setName(name);
            bean.setPhone(phoneNum);
            bean.setCompany(company);
            bean.setDept(dept);
            bean.setPost(post);
            return false;
        }

        return true;
    }

    /**
     * 加载控件
     */
    private void initView() {
        etName = (EditText) findViewById(R.id.et_name);
        etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        etDept = (EditText) findViewById(R.id.et_dept);
        etPost = (EditText) findViewById(R.id.et_post);
        btnGo = (Button) findViewById(R.id.btn_go);
        tvResign = (TextView) findViewById(R.id.tv_title_resign);
        initCompanyData();
        tvCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, and the field holds it so the item listener
                // can dismiss it. The picked row's view carries its index as an Integer tag, which
                // getChoseValue turns into the company text.
                dialog = new ChoseItemPickerDialog(ReservationActivity.this, companyList, -1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvCompany.setText(AppointmentUtil.getChoseValue(companyList, (int) v.getTag()));
                        dialog.dismiss();
                    }
                }).builder().setTitle("选择公司");
                dialog.show();
            }
        });
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!infoIsNull()) {
                    Intent intent = new Intent(ReservationActivity.this, ReservationInfoActivity.class);
                    // Passed as a serializable extra; onActivityResult reads the same "bean" key
                    // back with getSerializableExtra.
                    intent.putExtra("bean", bean);
                    startActivityForResult(intent, 11);
                }
            }
        });
        tvResign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ReservationActivity.this, ImportReservationHistoryActivity.class), 41);
            }
        });
    }



    /**
     * 初始化默认公司数据
     */
    private void initCompanyData() {
        // Keys 0 to 4 follow the list order; the values are the names shown in the picker.
        SimpleEncDo s = new SimpleEncDo();
        s.setKey(0);
        s.setValue("a公司");
        companyList.add(s);


        s = new SimpleEncDo();
        s.setKey(1);
        s.setValue("b公司");
        companyList.add(s);


        s = new SimpleEncDo();
        s.setKey(2);
        s.setValue("c公司");
        companyList.add(s);


        s = new SimpleEncDo();
        s.setKey(3);
        s.setValue("d公司");
        companyList.add(s);

        s = new SimpleEncDo();
        s.setKey(4);
        s.setValue("e公司");
        companyList.add(s);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 finishes this screen only on result 12. The next check finishes it on result
        // 15 whatever the request code.
        if (requestCode == 11 && resultCode == 12) {
            finish();
        }
        if (resultCode == 15) {
            finish();
        }
        //编辑信息返回时回填数据
        if (requestCode==41&&resultCode==52){
            // The returned bean fills all five fields at once. Nothing is filled if the extra is
            // absent.
            ReservationHistoryBean b= (ReservationHistoryBean) data.getSerializableExtra("bean");
            if (b != null) {
                etName.setText(b.getName());
                tvCompany.setText(b.getCompany());
                etPhoneNum.setText(b.getPhone());
                etDept.setText(b.getDept());
                etPost.setText(b.getPost());
            }

        }
    }
}
