/*
 * Lists the personal records saved from earlier reservations so one can be chosen and returned to
 * the caller. A pull-to-refresh clears the list, and a background thread reads the records from
 * the local database into tempList before posting message 1. The main-thread handler then appends
 * those records and stops the spinner. The list stays empty until the first pull, because initData
 * is reached only from the refresh listener. The title-bar action returns the adapter's chosen
 * bean.
 */
package com.torvivex.appointment.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.appointment.R;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.ui.adapter.ImportReservationPersonalAdapter;
import com.torvivex.appointment.ui.adapter.ReservationHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class ImportReservationHistoryActivity extends AppCompatActivity {
    /**
     * Shared with the adapter by reference, so it is only cleared and appended to, never
     * reassigned.
     */
    private List<ReservationHistoryBean> list = new ArrayList<>();
    private List<ReservationHistoryBean> tempList;
    private RecyclerView rv;
    private ImportReservationPersonalAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView ivBack;
    private TextView tvTitleName;
    private TextView tvResign;
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_reservation_history);
        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvResign = (TextView) findViewById(R.id.tv_title_resign);
        rv = (RecyclerView) findViewById(R.id.rv_res);
        rv.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_res);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitleName.setText("导入个人信息");
        tvResign.setText("导入");
        tvResign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns whatever bean the adapter currently reports under the extra "bean", with
                // result code 52; the caller must check both.
                intent.putExtra("bean", adapter.getBean());
                setResult(52,intent);
                finish();
            }
        });
        adapter = new ImportReservationPersonalAdapter(list, this);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //初始化数据
                initData();
            }
        });
    }

    private void initData() {
        // The list is emptied and the view updated before the query starts, so old rows vanish
        // while the thread runs.
        list.clear();
        adapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // tempList is written on this worker thread and read only in the handler after the
                // message arrives, which passes the result to the main thread.
                tempList = CrewDao.getInstance(ImportReservationHistoryActivity.this).queryReservationPersonalInfo();
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();

    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Appends to the list that initData cleared, then ends the refresh spinner and
                    // redraws.
                    list.addAll(tempList);
                    Log.d("listSize", list.size() + "");
                    //更新界面
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
