/*
 * Shows a screen with a vertical RecyclerView whose CityListAdapter is backed by list. That list
 * starts empty and nothing here adds to it, so the view opens with no rows. Tapping an item does
 * nothing, because the click callback is empty.
 */
package com.torvivex.appointment.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvivex.appointment.R;
import com.torvivex.appointment.ui.adapter.CityListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图管理的Activity
 */

public class MapManagementActivity extends AppCompatActivity {
    private List<Object> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_management);

        initView();
    }



    /**
     * 初始化view
     */
    private void initView() {
        TextView tvCityList = (TextView) findViewById(R.id.tv_city_list);
        TextView tvDownloadManage = (TextView) findViewById(R.id.tv_download_manage);
        RecyclerView rvMap = (RecyclerView) findViewById(R.id.rv_map);
        // A RecyclerView lays out nothing until it has a layout manager, so this is set before the
        // adapter.
        rvMap.setLayoutManager(new LinearLayoutManager(this));

        // The adapter keeps this activity's list, so rows added to list later reach the view after
        // the adapter is notified.
        CityListAdapter adapter=new CityListAdapter(this,list,  new CityListAdapter.onRecyclerViewItemClick() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        rvMap.setAdapter(adapter);


    }
}
