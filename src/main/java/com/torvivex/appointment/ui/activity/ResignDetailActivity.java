package com.torvivex.appointment.ui.activity;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.torvivex.appointment.R;
import com.torvivex.appointment.base.BaseActivity;

public class ResignDetailActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resign_detail_activity);
    }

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
}
