/*
 * Leave-request screen that sets up only its title bar: the title text, a back button that closes
 * the screen, and a hidden resign action.
 */
package com.torvivex.appointment.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.torvivex.appointment.R;

public class AskForLeaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_for_leave);
        initView();
    }

    private void initView() {
        TextView tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText("请假");
        View ivBack = findViewById(R.id.iv_title_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View ivResign = findViewById(R.id.tv_title_resign);
        // Hides the title bar's resign action.
        ivResign.setVisibility(View.GONE);
    }
}
