/*
 * A check-in screen that shows a map with the crew member's last stored position, a live date and
 * time, and the position as degrees, minutes and seconds. Two buttons change their labels and
 * state according to the sailing flag stored for the person. Once GPS is on, pressing either
 * button starts a single location fix through initLocation. The result arrives later as a
 * "position" broadcast, which ReceivePositionInformation turns into text, a fresh marker and a
 * camera move before stopping the location client. Three receivers registered in onCreate and
 * unregistered in onDestroy link the fragment to the rest of the app, and a background clock
 * thread feeds the time display through a Handler.
 */
package com.torvivex.appointment.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.torvivex.appointment.AppGlobals;
import com.torvivex.appointment.R;
import com.torvivex.appointment.bean.LocationBean;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.listener.MyBDAbstractLocationListener;
import com.torvivex.appointment.ui.dialog.CommomDialog;
import com.torvivex.appointment.util.NetUtil;
import com.torvivex.appointment.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The buttons, text views and map that the receivers and the handler write to are set in
 * onCreateView, so those callbacks depend on a view having been created first.
 */
public class CheckInFragment extends Fragment {
    /**
     * Inflated once and kept across view recreations, so onCreateView hands back the same tree
     * each time.
     */
    private View view = null;
    private AppCompatActivity activity;
    private BaiduMap baiduMap;
    private MapView mMapView;
    private Button btn1, btn2;
    /**
     * Sailing flag read from CrewDao for personNum: 1 shows the end-voyage state, while -1, 0 and
     * 2 show the start state; onCreateView reads it and onViewCreated applies it to the buttons.
     */
    private int sailingStatus;
    private ImageView ivWait;
    private CheckInBtnBroadcastReceiver btnReceiver;
    private FirstLocationBroadcastReceiver firstLocationReceiver;
    private ReceivePositionInformation positionReceiver;
    private TextView tvDate, tvTime, tvLat, tvLon,tvAddress;
    private AMapLocationClient mapLocationClient;
    private AMap map;
    private Context mContext;
    /**
     * Kept from onCreate so the map view created later in onCreateView can restore its own state
     * from it.
     */
    private Bundle mSavedInstanceState;
    private String personNum;
    /**
     * Marker position: a fixed default, the newest stored location, or the latest broadcast fix.
     */
    private LatLng currentLatLng;
    // The clock of the latest view: an older one, or any after onDestroy, leaves its loop.
    private volatile Thread clock;

    /**
     * Must run before any receiver or initLocation, since they use mContext and activity directly.
     */
    public void setContext(Context mContext,AppCompatActivity activity) {
        this.mContext = mContext;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored after rotation or process death never gets setContext: use its own activity.
        setContext(getActivity(), (AppCompatActivity) getActivity());
        mSavedInstanceState = savedInstanceState;
        Log.d("fragment", "CheckInFragmentOnCreate");
        // personNum keys every querySignFlag call, so it is read here before onCreateView asks for
        // the sailing flag.
        personNum = SharedPreferencesUtil.getPersonNum(getActivity());
        IntentFilter filter = new IntentFilter();
        btnReceiver = new CheckInBtnBroadcastReceiver();
        filter.addAction("btn");
        // Each registerReceiver in this method is paired with an unregisterReceiver in onDestroy,
        // so the receivers live from onCreate to onDestroy and outlive any single view.
        getActivity().registerReceiver(btnReceiver, filter);

        /*第一次登录定位广播*/
        IntentFilter filter_2 = new IntentFilter();
        firstLocationReceiver = new FirstLocationBroadcastReceiver();
        filter_2.addAction("location");
        activity.registerReceiver(firstLocationReceiver, filter_2);

        /*广播接收当前信息*/
        IntentFilter filter_3 = new IntentFilter();
        positionReceiver = new ReceivePositionInformation();
        filter_3.addAction("position");
        activity.registerReceiver(positionReceiver, filter_3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before inflating so onViewCreated, which runs right after this method returns, can
        // set the buttons from it.
        sailingStatus = CrewDao.getInstance(getActivity()).querySignFlag(personNum);
        Log.d("sailStatusLogsss", "onCreateSailingStatus：" + sailingStatus);
        Log.d("LocType", "onCreateView");
        if (view == null) {
            view = inflater.inflate(R.layout.check_in_fragment, null);
        }
        // An Android view may have only one parent, so the cached view is detached from the
        // container it was last shown in; adding it while still attached would throw.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
         btn1 = (Button) view.findViewById(R.id.btn1);
         btn2 = (Button) view.findViewById(R.id.btn2);
         tvDate = (TextView) view.findViewById(R.id.tv_date);
         tvTime = (TextView) view.findViewById(R.id.tv_time);
         tvLat = (TextView) view.findViewById(R.id.tv_lat);
         tvLon = (TextView) view.findViewById(R.id.tv_lon);
         tvAddress = (TextView) view.findViewById(R.id.tv_address);

        // Each call replaces the clock field, which makes any clock thread from an earlier view
        // leave its loop on its next pass.
        startClock();
        this.mMapView = (MapView) view.findViewById(R.id.bmapView);
        // The map view needs its lifecycle forwarded: onCreate here, then onResume, onPause and
        // onDestroy in the matching callbacks below.
        mMapView.onCreate(mSavedInstanceState);
        map = mMapView.getMap();
        map.getUiSettings().setZoomGesturesEnabled(true);
        // Stored globally and used again below through AppGlobals.map to move the camera; both
        // names refer to the same map here.
        AppGlobals.map = map;
        map.setMapType(AMap.MAP_TYPE_NORMAL);
        String account = SharedPreferencesUtil.getAccount(getContext());
        List<LocationBean> list = CrewDao.getInstance(mContext).queryLatLng(account);
        // With no stored positions the marker uses a fixed default, and the coordinate and address
        // texts keep whatever the layout shows.
        if (list.size() == 0) {
            currentLatLng = new LatLng(39.90960456049752, 116.3972282409668);
        } else {
            // The last list entry is taken as the newest stored position.
            LocationBean locationBean = list.get(list.size() - 1);
            double posLat = locationBean.getLocation().latitude;
            double posLon = locationBean.getLocation().longitude;
            currentLatLng = new LatLng(posLat, posLon);
            // A zero on either axis is treated as no position, so the placeholder text is shown
            // instead.
            if (posLon != 0.0 && posLat != 0.0) {
                String latDes;
                if (posLat < 0) {
                    latDes = String.valueOf(Math.abs(posLat));
                } else {
                    latDes = String.valueOf(posLat);
                }
                // Degrees come from the text before the dot, while minutes and seconds come from
                // the fractional part, each truncated. For example, 31.2304567 becomes "31.23045"
                // with degrees "31"; m = 0.2304567 × 60 = 13.83 gives minutes "13", and 0.83 × 60
                // = 49.6 gives seconds "49". The text is written only when the decimal string has
                // more than eight characters.
                if (latDes.length() > 8) {
                    // result[1] only goes to the log; result[0] is the whole number of degrees.
                    String[] result = latDes.substring(0, 8).split("\\.");
                    double m = (Math.abs(posLat) - (int) Math.abs(posLat)) * 60;
                    String min = String.format("%02d", (int) m);
                    String s = String.format("%02d", (int) ((m - (int) m) * 60));
                    Log.d("lats", result[0] + "," + result[1]);
                    if (posLat > 0) {
                        tvLat.setText("北纬 N" + result[0] + "° " + min + "’ " + s + "“");

                    } else {
                        tvLat.setText("南纬 S" + result[0] + "° " + min + "’ " + s + "“");

                    }
                }

                String lonDes;
                if (posLon < 0) {
                    lonDes = String.valueOf(Math.abs(posLon));
                } else {
                    lonDes = String.valueOf(posLon);
                }
                if (lonDes.length() > 8) {
                    // Longitude keeps nine characters, one more than latitude, leaving room for
                    // three-digit degrees.
                    String[] result = lonDes.substring(0, 9).split("\\.");
                    double m = (Math.abs(posLon) - (int) Math.abs(posLon)) * 60;
                    String min = String.format("%02d", (int) m);
                    String s = String.format("%02d", (int) ((m - (int) m) * 60));
                    Log.d("lats", result[0] + "," + result[1]);
                    if (posLon > 0) {
                        tvLon.setText("东经 E" + result[0] + "° " + min + "’ " + s + "“");

                    } else {
                        tvLon.setText("西经 W" + result[0] + "° " + min + "’ " + s + "“");

                    }
                }
            } else {
                tvLat.setText("暂无坐标  ,");
                tvLon.setText("暂无坐标");
            }

            // The address comes from the same newest entry, even when its coordinates were zero.
            tvAddress.setText(list.get(list.size() - 1).getAddress());
        }
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.location));
        MarkerOptions markerOptions = new MarkerOptions().position(currentLatLng).icon(bitmapDescriptor);
        map.addMarker(markerOptions);

        // Zoom 19 with no tilt or bearing, centred on the marker; each later fix uses the same
        // camera settings.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(currentLatLng, 19f, 0f, 0f));
        AppGlobals.map.moveCamera(cameraUpdate);
        // Giving the root a click listener makes it clickable, so it consumes touches that would
        // otherwise fall through to views behind the fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 点击“出航签到”或“结束航程”
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断用户是否开启GPS定位
                if (isOpenGps()) {
                    // The flag is re-read at click time, so the branch follows the stored value
                    // rather than the one read when the view was built.
                    sailingStatus = CrewDao.getInstance(getActivity()).querySignFlag(personNum);
                    // 点击“结束航程”
                    if (sailingStatus == 1) {
                        // Ending a voyage asks for confirmation first; only the confirm button
                        // starts a fix, and cancel just closes the dialog.
                        final CommomDialog dialog = new CommomDialog(mContext, R.style.dialog,
                                "是否确认结束航程？");
                        dialog.setTitle("提示");
                        dialog.setPositiveButton("确认");
                        dialog.setOnDialogListener(new CommomDialog.OnDialogClickListener() {
                            @Override
                            public void onSureClickListener() {
                                // Both paths of this button set 31 before initLocation starts the
                                // fix; btn2 sets 32.
                                AppGlobals.btnFlag = 31;
                                dialog.dismiss();
                                initLocation();

                            }

                            @Override
                            public void onCancelClickListener() {
                                dialog.dismiss();

                            }

                        });

                        dialog.show();
                    } else {
                        // 点击 “出航签到”
                        AppGlobals.btnFlag = 31;
                        initLocation();

                    }

                } else {
                    // 开启GPS定位
                    openGps();
                }
            }

        });
        /**
         * 签到
         */
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("click", "==========");
                // 判断用户是否开启GPS定位
                if (isOpenGps()) {
                    sailingStatus = CrewDao.getInstance(getActivity()).querySignFlag(personNum);
                    // 32 marks a fix started from this button, as opposed to 31 from btn1.
                    AppGlobals.btnFlag = 32;
                    initLocation();

                } else {
                    // 开启GPS定位
                    openGps();
                }

            }

        });
        return view;
    }

    /**
     * 显示当前的日期,时间
     */
    private void startClock() {
        // On each pass the thread checks that it is still the current clock, so replacing or
        // nulling the field stops it without an interrupt; it formats the time on its own thread
        // and posts the text to the handler.
        clock = new Thread() {
            @Override
            public void run() {
                super.run();
                while (clock == this) {
                    // The date pattern contains no comma, so the comma that joins date and time
                    // splits cleanly in the handler into exactly two parts.
                    String date = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
                    String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
                    handler.sendMessage(handler.obtainMessage(0, date + "," + time));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        clock.start();
    }

    // 接受线程数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A no-argument Handler uses the looper of the thread that built the fragment, so the
            // clock thread's text is applied there; message 0 carries the date, then the time.
            if (msg.what == 0) {
                String[] time = ((String) msg.obj).split(",");
                tvDate.setText(time[0]);
                tvTime.setText(time[1]);

            }
        }
    };
    public LocationClient mLocationClient = null;
    private MyBDAbstractLocationListener myListener = null;

    public LocationClient getClient() {
        return mLocationClient;
    }

    /**
     * 定位设置
     */
    private void initLocation() {
        // Read fresh so the listener gets the flag current at the moment the fix starts.
        sailingStatus = CrewDao.getInstance(getActivity()).querySignFlag(personNum);
        // 判断是否是第一次登录
        if (!SharedPreferencesUtil.isFirstLogin(mContext)) {
            // 不是第一次
            Intent intent = new Intent();
            intent.setAction("insert");
            intent.putExtra("code", 20);
            // The "insert" broadcast with code 20 goes out before the fix starts and is skipped on
            // the first login.
            mContext.sendBroadcast(intent);
        }
        // 得到定位客户端
        mapLocationClient = new AMapLocationClient(mContext.getApplicationContext());
        // 监听器
        myListener = new MyBDAbstractLocationListener(mMapView, mContext, sailingStatus);
        mapLocationClient.setLocationListener(myListener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // With network access the high-accuracy mode is used; without it only device sensors are
        // requested.
        if (NetUtil.checkNetWorkStatus(mContext)) {
            // 有网络定位
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        } else {
            // 无网络定位
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);

        }
        // 单次定位
        option.setOnceLocation(true);
        // One fix only, preferring the newest, with an address, and network requests time out
        // after 10000 ms.
        option.setOnceLocationLatest(true);
        option.setInterval(0);
        option.setNeedAddress(true);
        option.setHttpTimeOut(10000);
        mapLocationClient.setLocationOption(option);

        // 开始定位
        mapLocationClient.startLocation();
    }

    public boolean isOpenGps() {
        // Only the GPS provider counts, so a device with network location on but GPS off is
        // reported as off.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    public void openGps() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // 转到手机设置界面，用户设置GPS
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Opens the system location settings with request code 0 so the user can switch GPS
            // on; no fix starts here when they return.
            startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("fragment", "CheckInFragmentOnViewCreated");

        // Applies the flag read in onCreateView; values other than -1, 0, 1 and 2 leave the
        // buttons as the layout defines them.
        if (sailingStatus == -1 || sailingStatus == 2 || sailingStatus == 0) {
            btn1.setText("出航签到");
            // 签到按钮退顶到按下去的背景
            btn2.setClickable(false);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.shape_check_in_btn_pressed);
            btn2.setBackgroundDrawable(drawable);
            btn2.setText("签到");

        } else if (sailingStatus == 1) {
            btn1.setText("结束航程");
            // In the voyage state btn2 is clickable and enabled again, with the normal selector
            // background.
            btn2.setClickable(true);
            btn2.setEnabled(true);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.selector_check_in);
            btn2.setBackgroundDrawable(drawable);
            btn2.setText("签到");


        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("fragment", "CheckInFragmentOnDestroy");
        // Nulling the field makes the clock thread exit after its current one-second sleep.
        clock = null;
        mMapView.onDestroy();
        // getActivity() and activity are the same object set in onCreate, so each receiver is
        // removed from the context it was registered on.
        getActivity().unregisterReceiver(btnReceiver);
        activity.unregisterReceiver(firstLocationReceiver);
        activity.unregisterReceiver(positionReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("fragment", "CheckInFragmentOnPause");
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.d("fragment", "CheckInFragmentOnStop");

    }

    class CheckInBtnBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra defaults to -1 and shows the start state; the mapping
            // matches onViewCreated.
            int status_2 = intent.getIntExtra("sailingStatus", -1);
            if (status_2 == -1 || status_2 == 2 || status_2 == 0) {
                btn1.setText("出航签到");
                // 签到按钮退顶到按下去的背景
                btn2.setClickable(false);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.shape_check_in_btn_pressed);
                btn2.setBackgroundDrawable(drawable);
                btn2.setText("签到");

            } else if (status_2 == 1) {
                btn1.setText("结束航程");
                btn2.setClickable(true);
                btn2.setEnabled(true);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.selector_check_in);
                btn2.setBackgroundDrawable(drawable);
                btn2.setText("签到");
            }
        }
    }

    /*
     * 第一次登录广播实现定位
     * */
    class FirstLocationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A "location" broadcast starts a fix the same way the buttons do, but skips the GPS
            // check and leaves btnFlag unchanged.
            initLocation();
        }
    }

    class ReceivePositionInformation extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only "position", so this check passes for every intent delivered
            // here.
            if (intent.getAction().equals("position")) {
                double latitude_2 = intent.getDoubleExtra("latitude", 0.0);
                Log.d("LocTypeLat", "" + latitude_2);
                double longitude_2 = intent.getDoubleExtra("longitude", 0.0);
                Log.d("LocTypeLon", "" + longitude_2);
                final String district = intent.getStringExtra("district");
                // Missing extras default to 0.0, which counts as no position and shows the
                // placeholder; the marker and camera still move to that point below.
                if (longitude_2!=0.0&&latitude_2!=0.0) {
                    String latDes;
                    if (latitude_2 < 0) {
                        latDes = String.valueOf(Math.abs(latitude_2));
                    } else {
                        latDes = String.valueOf(latitude_2);
                    }
                    // Same degree, minute and second formatting as in onCreateView, with the same
                    // eight- and nine-character cuts.
                    if (latDes.length() > 8) {
                        String[] result = latDes.substring(0, 8).split("\\.");
                        double m = (Math.abs(latitude_2) - (int) Math.abs(latitude_2)) * 60;
                        String min = String.format("%02d", (int) m);
                        String s = String.format("%02d", (int) ((m - (int) m) * 60));
                        Log.d("lats", result[0] + "," + result[1]);
                        if (latitude_2 > 0) {
                            tvLat.setText("北纬 N" + result[0] + "° " + min + "’ " + s + "“");

                        } else {
                            tvLat.setText("南纬 S" + result[0] + "° " + min + "’ " + s + "“");

                        }
                    }

                    String lonDes;
                    if (longitude_2 < 0) {
                        lonDes = String.valueOf(Math.abs(longitude_2));
                    } else {
                        lonDes = String.valueOf(longitude_2);
                    }
                    if (lonDes.length() > 8) {
                        String[] result = lonDes.substring(0, 9).split("\\.");
                        double m = (Math.abs(longitude_2) - (int) Math.abs(longitude_2)) * 60;
                        String min = String.format("%02d", (int) m);
                        String s = String.format("%02d", (int) ((m - (int) m) * 60));
                        Log.d("lons", result[0] + "," + result[1]);

                        if (longitude_2 > 0) {
                            tvLon.setText("东经 E" + result[0] + "° " + min + "’ " + s + "“");

                        } else {
                            tvLon.setText("西经 W" + result[0] + "° " + min + "’ " + s + "“");

                        }
                    }
                } else {
                    tvLat.setText("暂无坐标  ,");
                    tvLon.setText("暂无坐标");
                }
                // When the district extra is absent, getStringExtra returns null and the TextView
                // shows empty text.
                tvAddress.setText(district);
                currentLatLng = new LatLng(latitude_2, longitude_2);
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.location));
                MarkerOptions markerOptions = new MarkerOptions().position(currentLatLng).icon(bitmapDescriptor);
                // Clearing first removes the previous marker, so only the newest fix is drawn.
                map.clear();
                map.addMarker(markerOptions);

                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(currentLatLng, 19f, 0f, 0f));
                AppGlobals.map.moveCamera(cameraUpdate);
                // 关闭定位
                if (mapLocationClient.isStarted()) {
                    mapLocationClient.stopLocation();
                }

            }

        }

    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        mAnimation.setInterpolator(new LinearInterpolator());
        if (mAnimation != null) {
            ivWait.startAnimation(mAnimation);
        }
    }

}
