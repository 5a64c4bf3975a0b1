/*
 * Shows the signed-in crew member's check-in history in a pull-to-refresh list, using the local
 * database as a cache and the server as the source. A pull-down refresh first refills the list
 * from the cached rows. If a network is available, it then posts a form query for page 1. The
 * OkHttp callback runs off the UI thread, so it passes the parsed reply (what 1) or a failure
 * (what 2) to `handler`. On a good reply the handler copies cached face-image values onto matching
 * items, replaces the cached history and redraws the list. `list` is the adapter's backing list,
 * so it is only cleared and refilled in place and then followed by notifyDataSetChanged.
 */
package com.torvivex.appointment.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torvivex.appointment.R;
import com.torvivex.appointment.base.BaseFragment;
import com.torvivex.appointment.db.CheckInImgBean;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CheckInHistoryJsonBean;
import com.torvivex.appointment.net.path.UrlPath;
import com.torvivex.appointment.ui.activity.CheckInDetailActivity;
import com.torvivex.appointment.ui.adapter.CheckInHistoryAdapter;
import com.torvivex.appointment.util.NetUtil;
import com.torvivex.appointment.util.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CheckInHistoryFragment extends BaseFragment {
    private BGARefreshLayout bgaRefreshLayout;
    private RecyclerView listView;
    /**
     * Backing list shared with the adapter and the item-click handler; replacing the reference
     * instead of changing its contents would leave the adapter showing the old list.
     */
    private List<CheckInHistoryJsonBean.ItemsBean> list;
    /**
     * Holds whichever source list (cache or server items) was last copied into `list`.
     */
    private List<CheckInHistoryJsonBean.ItemsBean> tempList;
    private CheckInHistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("fragment", "CheckInHistoryFragmentOnCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("fragment", "CheckInHistoryFragmentOnCreateView");
        View view = inflater.inflate(R.layout.fragment_check_in_history, null);
        // Built before the adapter so that the adapter and the click handler both read this same
        // instance; a new one is made on every view creation.
        list = new ArrayList<>();
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bgaRl);
        listView = (RecyclerView) view.findViewById(R.id.rv);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //给item添加点击事件
        adapter = new CheckInHistoryAdapter(getActivity(), list, new CheckInHistoryAdapter.onRecyclerViewItemClick() {
            @Override
            public void onItemClick(View view, int postion) {
                // Chooses the location extra for the detail screen: when `addr` is null the sign
                // position goes out under "position", otherwise the address goes out under "addr",
                // so the detail screen gets only one of the two keys.
                String position = list.get(postion).getSign_position();
                String addr = list.get(postion).getAddr();
                Intent intent = new Intent(getActivity(), CheckInDetailActivity.class);
                Log.d("checkhistory", String.valueOf(addr));
                if (addr == null) {
                    Log.d("checkhistory", position);
                    intent.putExtra("position", position);
                } else {
                    intent.putExtra("addr", addr);
                }
                intent.putExtra("date", list.get(postion).getSign_date());
                intent.putExtra("status", list.get(postion).getCompared_status());
                intent.putExtra("result", list.get(postion).getRemark());
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
        // The list is still empty here; rows appear only after a pull-to-refresh, because initData
        // is called only from the refresh delegate.
        adapter.notifyDataSetChanged();
        initBGARefreshLayout();
        return view;
    }

    private void initBGARefreshLayout() {
        BGANormalRefreshViewHolder viewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        bgaRefreshLayout.setRefreshViewHolder(viewHolder);
        bgaRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // initData starts the server request and returns at once, so endRefreshing below
                // runs before any reply arrives; the handler calls it again when the reply is
                // handled.
                initData();
                refreshLayout.endRefreshing();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                Toast.makeText(getActivity(), "加载", Toast.LENGTH_SHORT).show();
                // Only shows a toast; returning false means no load-more is started.
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("fragment", "CheckInHistoryFragmentOnViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("fragment", "CheckInHistoryFragmentOnResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("fragment", "CheckInHistoryFragmentOnPause");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("fragment", "CheckInHistoryFragmentOnStop");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("fragment", "CheckInHistoryFragmentOnDestroy");
    }


    private void initData() {
        // Cleared first so that repeated refreshes replace the rows instead of appending
        // duplicates.
        list.clear();

        List<CheckInHistoryJsonBean.ItemsBean> checkInHistoryList = CrewDao.getInstance(getActivity()).queryCheckInHistoryList(getActivity());

        String account = SharedPreferencesUtil.getAccount(getActivity());

        // The server query uses the person number looked up by the saved account, while the
        // handler reads the person number straight from preferences.
        final String personNum = CrewDao.getInstance(getActivity()).queryPersonNum(account);

        tempList = checkInHistoryList;

        // Cached rows are shown before the request, so the list still has content when offline or
        // when the request fails.
        list.addAll(tempList);

        adapter.notifyDataSetChanged();


        // Without a network only the cached rows stay and a toast is shown; no request is made.
        if (NetUtil.checkNetWorkStatus(getActivity())) {
            OkHttpClient okHttpClient = new OkHttpClient();
            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
            formEncodingBuilder.add("bustype", UrlPath.TYPE_QUERY_SIGN_HISTORY);
            formEncodingBuilder.add("person_num", personNum);
            // Only the first page is ever requested.
            formEncodingBuilder.add("page", "1");
            Log.d("personNUm", personNum);
            Request request = new Request.Builder()
                    .url(UrlPath.URL_HEAD_PATH)
                    .post(formEncodingBuilder.build())
                    .build();
            Call call = okHttpClient.newCall(request);
            // enqueue runs the callback on an OkHttp worker thread, which is why results are
            // passed through `handler` instead of touching views here.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.d("historymsg", "onFailure：" + e.toString());
                    // what 2 makes the handler show a timeout toast and leaves the cached rows in
                    // place.
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The body can be read only once, so it is kept in a string for both logging
                    // and parsing.
                    String responseStr = response.body().string();
                    Log.d("response", responseStr);
                    CheckInHistoryJsonBean jsonBean;
                    try {
                        jsonBean = new Gson().fromJson(responseStr, CheckInHistoryJsonBean.class);
                    } catch (JsonSyntaxException e) {
                        return; // not JSON (e.g. an error page): the cached rows stay
                    }
                    // what 1 carries the parsed bean, which may be null (for example after an
                    // empty body), to the handler.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = jsonBean;
                    handler.sendMessage(msg);
                }
            });
        } else {
            Toast.makeText(getActivity(), "无网络连接，无法获取数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so messages are handled
     * there rather than on the OkHttp thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.what == 1) {

                        // Stops the refresh indicator whether or not the reply is usable.
                        bgaRefreshLayout.endRefreshing();

                        CheckInHistoryJsonBean jsonBean = (CheckInHistoryJsonBean) msg.obj;
                        //判断状态 (an empty reply, or a screen already left, changes nothing)
                        if (jsonBean != null && getActivity() != null && jsonBean.getStatus() == 1) {
                            String personNum = SharedPreferencesUtil.getPersonNum(getActivity());
                            // Image rows are read before deleteTableData runs, so their values are
                            // already in hand whatever that call removes.
                            List<CheckInImgBean> imgList = CrewDao.getInstance(getActivity()).queryCheckInImg(personNum);
                            CrewDao.getInstance(getActivity()).deleteTableData();
                            // For each cached image row, the first item whose sign_date equals the
                            // row's date receives its images, and `break` stops the search. For
                            // example, an image dated D with items 2 and 5 both dated D updates
                            // only item 2. The cost grows with image rows times items.
                            for (int i = 0; i < imgList.size(); i++) {
                                String date = imgList.get(i).getDate();
                                Log.d("face_img", "imgList：" + date);
                                for (int j = 0; j < jsonBean.getItems().size(); j++) {
                                    String signDate = jsonBean.getItems().get(j).getSign_date();
                                    Log.d("face_img", "Items：" + signDate);
                                    if (date.equals(signDate)) {
                                        Log.d("face_img", "已找到");
                                        jsonBean.getItems().get(j).setSign_img(imgList.get(i).getFece_imgs());
                                        break;
                                    }
                                }
                            }

                            //数据库缓存
                            tempList = null;
                            list.clear();
                            // The server items, now carrying the merged images, become the new
                            // cache before they are shown.
                            CrewDao.getInstance(getActivity()).insertCheckInHistory(jsonBean.getItems());
                            tempList = jsonBean.getItems();


                            // Only the server items remain in the list; the cached rows added in
                            // initData were cleared above.
                            list.addAll(tempList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 2:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "链接服务器超时，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
