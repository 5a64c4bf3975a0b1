/*
 * Shows a voyage dialog with a list of check-in history. On creation the list is filled from the
 * local CrewDao cache. If the network is up, a form POST then asks for page 1 of the history for
 * the account's person number. The OkHttp callback parses the reply on a background thread and
 * passes the bean to the handler on the dialog's thread. The handler attaches stored face images
 * by date, writes the server items back through the DAO and refreshes the list. Item clicks and
 * two buttons open other activities.
 */
package com.torvivex.appointment.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torvivex.appointment.R;
import com.torvivex.appointment.db.CheckInImgBean;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CheckInHistoryJsonBean;
import com.torvivex.appointment.net.path.UrlPath;
import com.torvivex.appointment.ui.activity.CheckInDetailActivity;
import com.torvivex.appointment.ui.activity.CheckInHistoryActivity;
import com.torvivex.appointment.ui.activity.TrackActivity;
import com.torvivex.appointment.ui.adapter.VoyageDialogAdapter;
import com.torvivex.appointment.util.NetUtil;
import com.torvivex.appointment.util.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 航次弹出Dialog
 */
public class VoyageDetailDialog extends Dialog {


    private Context mContext;

    private TextView tvVoyageStart;//航线起始
    private TextView tvVoyageEnd;//航线终点
    private TextView tvSetSailDate;//开船日期
    private TextView tvShipName;//船舶名称


    private RelativeLayout btnCheckVoyage;//查验航线按钮

    private RecyclerView rv;
    private VoyageDialogAdapter adapter;
    /**
     * Backing list handed to the adapter; every load step clears and refills it rather than
     * replacing it.
     */
    private List<CheckInHistoryJsonBean.ItemsBean> list;
    private List<CheckInHistoryJsonBean.ItemsBean> tempList;
    private Activity mActivity;
    private RelativeLayout btnCheckResult;//查看签到结果按钮

    public VoyageDetailDialog(Context context,Activity activity) {
        super(context);
        mContext=context;
        mActivity=activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_voyage_dialog);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        initView();

    }

    private void initData() {
        // Cached rows appear at once; a later successful server reply replaces them.
        list.clear();
        tempList=  CrewDao.getInstance(mContext).queryCheckInHistoryList(mActivity);
        list.addAll(tempList);
        adapter.notifyDataSetChanged();
        String account=SharedPreferencesUtil.getAccount(mContext);
        // The request uses the person number looked up from the stored account, while the handler
        // later reads it from SharedPreferencesUtil.getPersonNum.
        String person_num= CrewDao.getInstance(mContext).queryPersonNum(account);
        if(NetUtil.checkNetWorkStatus(mContext)){    // 检查是否连上网络
            OkHttpClient client = new OkHttpClient();
            FormEncodingBuilder builder = new FormEncodingBuilder();
            builder.add("bustype", UrlPath.TYPE_QUERY_SIGN_HISTORY);
            builder.add("person_num",person_num);
            builder.add("page","1");
            Log.d("personNUm",person_num);
            Request request = new Request.Builder().url(UrlPath.URL_HEAD_PATH).post(builder.build()).build();
            // enqueue returns at once; both callbacks run off the main thread, so no view is
            // touched here and results go through the handler.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // On failure only a log line is written, and the list keeps its cached rows.
                    Log.d("historymsg","onFailure："+e.toString());
                }
                @Override
                public void onResponse(Response response) throws IOException {
                    // string() reads the whole response body into memory in one call.
                    String msg=response.body().string();
                    Log.d("response",msg);
                    Gson gson = new Gson();
                    CheckInHistoryJsonBean bean = null;
                    try {
                        bean = gson.fromJson(msg,CheckInHistoryJsonBean.class);
                    } catch (JsonSyntaxException e) {
                        // not JSON (an error page): bean stays null and the list keeps its cached rows
                    }
                    // bean may be null when parsing failed; handleMessage checks for that before
                    // using it.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = bean;
                    handler.sendMessage(message);
                }
            });
        }else {
            Toast.makeText(mContext,"无网络连接，无法获取数据",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the dialog, which is where adapter updates must run.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                CheckInHistoryJsonBean bean = (CheckInHistoryJsonBean) msg.obj;
                // Only a parsed reply with status 1 replaces the data; a null bean or any other
                // status leaves the cached list as it is.
                if (bean != null && bean.getStatus() == 1){
                    /*将签到结果图片加入*/
                    String person_num=SharedPreferencesUtil.getPersonNum(mContext);
                    // The images are read before the DAO's table data is cleared on the next line.
                    List<CheckInImgBean> imgList=CrewDao.getInstance(mContext).queryCheckInImg(person_num);
                    CrewDao.getInstance(mContext).deleteTableData();
                    // Each stored image is matched to the first item with an equal date, and the
                    // inner loop then stops. For example, an image dated D with items dated [C, D,
                    // D] is attached only to the second item. Items with no match keep the
                    // sign_img they came with.
                    for (int i=0;i<imgList.size();i++){
                        String sign_date=imgList.get(i).getDate();
                        Log.d("face_img","imgList："+sign_date);
                        for (int j=0;j<bean.getItems().size();j++){
                            String infoDate=bean.getItems().get(j).getSign_date();
                            Log.d("face_img","Items："+infoDate);
                            if (sign_date.equals(infoDate)){
                                Log.d("face_img","已找到");
                                bean.getItems().get(j).setSign_img(imgList.get(i).getFece_imgs());
                                break;
                            }
                        }
                    }
                    /*再写入数据库*/
                    tempList=null;
                    list.clear();
                    // Items are stored with their matched images attached, so the next cached load
                    // includes them.
                    CrewDao.getInstance(mContext).insertCheckInHistory(bean.getItems());
                    /*更新列表数据*/
                    tempList=bean.getItems();
                    // The list is refilled in place because it is the object passed to the
                    // adapter, and notifyDataSetChanged redraws from it.
                    list.addAll(tempList);
                    adapter.notifyDataSetChanged();
                }
            }
            super.handleMessage(msg);
        }
    };



    private void initView() {
        tvVoyageStart = (TextView) findViewById(R.id.tv_voyage_start);
        tvVoyageEnd = (TextView) findViewById(R.id.tv_voyage_end);
        tvSetSailDate = (TextView) findViewById(R.id.tv_set_sail_date);
        tvShipName = (TextView) findViewById(R.id.tv_ship_name);
        btnCheckVoyage=(RelativeLayout)findViewById(R.id.rl_voyage_track);
        /*签到结果展示*/
        rv= (RecyclerView) findViewById(R.id.rv );
        LinearLayoutManager ms=new LinearLayoutManager(mContext);
        rv.setLayoutManager(ms);
        btnCheckResult=(RelativeLayout)findViewById(R.id.rl_voyage_result);
        // The list must exist before the adapter is built and before initData clears it.
        list=new ArrayList<>();
        adapter=new VoyageDialogAdapter(mContext, list, new VoyageDialogAdapter.onRecyclerViewItemClick() {
            @Override
            public void onItemClick(View v, int pos) {
                // pos indexes the same list the adapter displays.
                String position=list.get(pos).getSign_position();
                String addr=list.get(pos).getAddr();
                Intent intent=new Intent(mContext,CheckInDetailActivity.class);
                Log.d("checkhistory",String.valueOf(addr));
                // Only one location extra is sent: addr when it is non-null, otherwise the sign
                // position.
                if (addr==null){
                    Log.d("checkhistory",position);
                    intent.putExtra("position",position);
                }else {
                    intent.putExtra("addr",addr);
                }
                intent.putExtra("date",list.get(pos).getSign_date());
                intent.putExtra("status",list.get(pos).getCompared_status());
                intent.putExtra("result",list.get(pos).getRemark());
                mContext.startActivity(intent);
            }
        });
        /*查验航线*/
        btnCheckVoyage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext,TrackActivity.class));
            }
        });
        /*查看签到结果*/
        btnCheckResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext,CheckInHistoryActivity.class));
            }
        });
        // The adapter is attached before initData so the cached rows can render immediately.
        rv.setAdapter(adapter);
        initData();
        adapter.notifyDataSetChanged();
    }
}
