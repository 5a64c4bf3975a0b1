/*
 * Shows the resign_detail_activity layout and nothing more; the BaseActivity hooks are empty, so
 * the screen has no listeners or data loading of its own.
 */
package com.torvivex.appointment.ui.activity;

import android.os.Bundle;

import com.torvivex.appointment.R;
import com.torvivex.appointment.base.BaseActivity;

public class ResignDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
