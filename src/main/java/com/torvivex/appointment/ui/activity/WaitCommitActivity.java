/*
 * Shows the check-in records still waiting to be submitted, read from the local database into a
 * pull-to-refresh list. A pull-to-refresh or a broadcast with action "wait" and code 23 calls
 * initData. initData empties mList, runs the query on a new thread into tempList, and posts
 * message 1. The handler then copies tempList into mList, which is the list the adapter draws.
 * onCreate itself does not call initData, so rows appear only after one of those triggers. The
 * receiver is registered in onCreate and must be unregistered in onDestroy.
 */
package com.torvivex.appointment.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.torvivex.appointment.R;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CheckInHistoryJsonBean;
import com.torvivex.appointment.ui.adapter.WaitCommitAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 待提交记录
 */

public class WaitCommitActivity extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private RecyclerView rv;
    /**
     * The adapter is given this exact list object, so it is only changed in place with clear and
     * addAll; assigning a new list here would leave the adapter drawing the old one.
     */
    private List<CheckInHistoryJsonBean.ItemsBean> mList = new ArrayList<>();
    private WaitCommitAdapter adapter;

    private WaitCommitBroadcastReceiver broadcastReceiver;
    private BGARefreshLayout bgaRefreshLayout;
    /**
     * Written by the worker thread in initData and read by the handler on the main thread; null
     * until the first query finishes.
     */
    private List<CheckInHistoryJsonBean.ItemsBean> tempList = null;
    /**
     * Created on the thread that builds the activity, the main thread, so handleMessage can touch
     * the adapter. Message 1 puts tempList, which the worker in initData fills, in mList's place and
     * redraws the list.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    mList.clear();
                    mList.addAll(tempList);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_commit);
        // The receiver lives as long as the activity; its registration here is paired with
        // unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter();
        broadcastReceiver = new WaitCommitBroadcastReceiver();
        filter.addAction("wait");
        registerReceiver(broadcastReceiver, filter);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvTitle.setText("待提交");
        findViewById(R.id.tv_title_resign).setVisibility(View.GONE);
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        rv = (RecyclerView) findViewById(R.id.rv);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefresh);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Item taps only write a log line; nothing is opened or submitted from here.
        adapter = new WaitCommitAdapter(this, mList, new WaitCommitAdapter.onRecyclerViewItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d("btnCommit", "item被点击");
            }


        });

        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // Only attaches the refresh header and delegate; no data is loaded at this point.
        initBGARefreshLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private void initBGARefreshLayout() {
        Log.d("initBGARefreshLayout", "==========");
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        bgaRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        bgaRefreshLayout.setDelegate(this);
    }


    private void initData() {

        // The list is cleared here on the calling thread before the query starts. Rows come back
        // only when the handler puts in the query result.
        mList.clear();
        adapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database query runs off the main thread, and the adapter is not touched
                // here.
                tempList = CrewDao.getInstance(WaitCommitActivity.this).queryWaitCommitList();
                // An empty result sends no message, so the list stays as it was cleared above.
                if (tempList.size() > 0) {
                    Log.d("mList", "" + mList.size());
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        }).start();


    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        Log.d("initBGARefreshLayout", "==========");
        initData();
        // Called right after the thread starts, so the spinner stops before the query ends; rows
        // arrive later through the handler.
        bgaRefreshLayout.endRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        Toast.makeText(this, "加载", Toast.LENGTH_SHORT).show();
        // Only shows a toast and returns false; nothing more is loaded.
        return false;
    }


    class WaitCommitBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1, and every code except 23 is ignored.
            int code = intent.getIntExtra("code", -1);
            if (code == 23) {
                initData();
                // This redraws the list just cleared by initData; the queried rows show up only
                // when message 1 is handled.
                adapter.notifyDataSetChanged();
            }

        }
    }
}
