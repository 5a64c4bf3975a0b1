/*
 * Shows the signed-in person's check-in history in a pull-to-refresh list. A refresh first fills
 * the list from rows cached in the local database. If the network is up, it then posts a form
 * request; OkHttp parses the reply on its own thread and passes it to the handler as message 1. On
 * the main thread the handler copies locally stored face images onto the items with matching
 * dates, rewrites the local table and replaces the list. The list is shared with the adapter, so
 * it is only cleared and refilled, followed by notifyDataSetChanged, and tapping a row opens the
 * detail screen for that row.
 */
package com.torvivex.appointment.ui.activity;

import android.content.Intent;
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

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torvivex.appointment.R;
import com.torvivex.appointment.db.CheckInImgBean;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CheckInHistoryJsonBean;
import com.torvivex.appointment.net.path.UrlPath;
import com.torvivex.appointment.ui.adapter.CheckInHistoryAdapter;
import com.torvivex.appointment.util.NetUtil;
import com.torvivex.appointment.util.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CheckInHistoryActivity extends AppCompatActivity {
    private RecyclerView listView;
    private CheckInHistoryAdapter adapter;
    /**
     * The adapter receives this list by reference at construction, so it is never reassigned;
     * every refresh clears and refills it in place.
     */
    private List<CheckInHistoryJsonBean.ItemsBean> list;
    /**
     * Holds the item list from the most recent successful server reply, after local images have
     * been merged into it.
     */
    private List<CheckInHistoryJsonBean.ItemsBean> tempList;
    private BGARefreshLayout bgaRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_history);
        initView();
    }

    private void initView() {
        // Must exist before the adapter is built below, because the adapter and the click listener
        // both read this same instance.
        list = new ArrayList<>();
        findViewById(R.id.tv_title_resign).setVisibility(View.GONE);
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("签到结果");
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //刷新控件
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRl);
        listView = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        adapter = new CheckInHistoryAdapter(CheckInHistoryActivity.this, list, new CheckInHistoryAdapter.onRecyclerViewItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                // Both values are read from the shared list at the clicked position, so they match
                // what the adapter is showing.
                String sign_position = list.get(position).getSign_position();
                String addr = list.get(position).getAddr();
                Intent intent = new Intent(CheckInHistoryActivity.this, CheckInDetailActivity.class);
                Log.d("checkhistory", String.valueOf(addr));
                // The detail screen gets either "addr" or "position", never both: when addr is
                // null, sign_position is sent under the "position" key instead.
                if (addr == null) {
                    Log.d("checkhistory", String.valueOf(sign_position));
                    intent.putExtra("position", sign_position);
                } else {
                    intent.putExtra("addr", addr);
                }
                // Date, comparison status and remark go under the keys "date", "status" and
                // "result"; the remark is sent as "result".
                intent.putExtra("date", list.get(position).getSign_date());
                intent.putExtra("status", list.get(position).getCompared_status());
                intent.putExtra("result", list.get(position).getRemark());
                startActivity(intent);
            }
        });
        //设置adapter
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //初始化刷新框架
        initBGARefreshLayout();
    }

    /**
     * 初始化刷新框架
     */
    private void initBGARefreshLayout() {
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        bgaRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        bgaRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // initData returns as soon as the request is queued, so the indicator stops here
                // at once rather than when the server answers.
                initData();
                refreshLayout.endRefreshing();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Only a toast is shown and no further page is requested; returning false keeps
                // the layout from waiting on a load.
                Toast.makeText(CheckInHistoryActivity.this, "加载", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    /**
     * Built on the main thread during activity construction, so handleMessage runs on the UI
     * thread; the OkHttp callback hands its result here so the list and adapter are touched only
     * on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.what == 1) {
                        bgaRefreshLayout.endRefreshing();
                        CheckInHistoryJsonBean bean = (CheckInHistoryJsonBean) msg.obj;
                        // Only status 1 is applied; any other status leaves the cached rows shown
                        // by initData in place.
                        if(bean.getStatus() == 1){
                            String personNum = SharedPreferencesUtil.getPersonNum(CheckInHistoryActivity.this);
                            // Images are looked up by the person number stored in preferences, and
                            // the table is cleared only after they have been read.
                            List<CheckInImgBean> checkInImgBeen = CrewDao.getInstance(CheckInHistoryActivity.this).queryCheckInImg(personNum);
                            //插入前先清除表
                            CrewDao.getInstance(CheckInHistoryActivity.this).deleteTableData();
                            //将本地保存的签到图片按日期放到返回的数据里
                            for (int i = 0; i < checkInImgBeen.size(); i++) {
                                String s = checkInImgBeen.get(i).getDate();
                                Log.d("face_img", "imgList：" + s);
                                //查询出来的日期和返回的日期对比，相同则将图片放到里面
                                for (int j = 0; j < bean.getItems().size(); j++) {
                                    String signdate = bean.getItems().get(j).getSign_date();
                                    Log.d("face_img", "Items：" + signdate);
                                    if (s.equals(signdate)) {
                                        Log.d("face_img", "已找到");
                                        bean.getItems().get(j).setSign_img(checkInImgBeen.get(i).getFece_imgs());
                                        break;
                                    }
                                }
                            }
                            // Writes the merged items, images included, to the freshly cleared
                            // table.
                            CrewDao.getInstance(CheckInHistoryActivity.this).insertCheckInHistory(bean.getItems());
                            tempList = bean.getItems();
                            //数据装载到list里
                            list.clear();
                            list.addAll(tempList);
                            adapter.notifyDataSetChanged();
                        }

                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 请求网络数据，获取历史签到数据
     */
    private void initData() {
        // Cached rows are shown right away, so the screen has content before the network answers
        // or when there is no network at all.
        list.clear();
        list.addAll(CrewDao.getInstance(this).queryCheckInHistoryList(this));
        adapter.notifyDataSetChanged();
        //网络请求
        String account = SharedPreferencesUtil.getAccount(this);
       // Here the person number comes from the database by account, while the handler reads it
       // from preferences.
       String personNum = CrewDao.getInstance(this).queryPersonNum(account);
        // When offline, only the cached rows and a toast are shown and no request is made.
        if (NetUtil.checkNetWorkStatus(this)) {
            OkHttpClient okHttpClient = new OkHttpClient();
            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
            formEncodingBuilder.add("bustype", UrlPath.TYPE_QUERY_SIGN_HISTORY);
            formEncodingBuilder.add("person_num", personNum);
            // Only the first page is ever requested.
            formEncodingBuilder.add("page", "1");
            Log.d("personNUm", personNum);
            String url = UrlPath.URL_HEAD_PATH;
            final Request request = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.d("historymsg", "onFailure：" + e.toString());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The body can be read only once, so it is kept in str for both logging and
                    // parsing.
                    String str = response.body().string();
                    Log.d("response", str);
                    Gson gson = new Gson();
                    CheckInHistoryJsonBean bean;
                    // Malformed JSON is turned into null and sent to onFailure, which only logs,
                    // so the list keeps showing the cached rows.
                    try {
                        bean = gson.fromJson(str, CheckInHistoryJsonBean.class);
                    } catch (JsonSyntaxException e) {
                        bean = null;
                    }
                    if (bean == null) {
                        onFailure(response.request(), new IOException("no answer: " + str));
                        return;
                    }
                    // This callback runs on an OkHttp worker thread, so the parsed bean goes to
                    // the handler instead of touching views here.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = bean;
                    handler.sendMessage(message);
                }
            });

        } else {
            Toast.makeText(CheckInHistoryActivity.this, "无网络连接，无法获取数据", Toast.LENGTH_SHORT).show();
        }

    }
}
