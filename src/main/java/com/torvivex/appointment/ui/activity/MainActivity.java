/*
 * Hosts the app's main screen: a three-page ViewPager (check-in, voyage center, me) driven by a
 * bottom bar of three tabs. A tab click calls setTabSelection, which only moves the pager. The
 * pager's page-change listener then recolors the bar through changeBottomBar, using currentIndex
 * as the page being left. onCreate initializes the Baidu map SDK, asks for six runtime
 * permissions, and registers a connectivity receiver and an "insert" receiver bound to the pager
 * adapter; onDestroy unregisters both. The permission result either sets granted and broadcasts
 * "location" on first login, or sends the user to the app's system settings page.
 */
package com.torvivex.appointment.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.torvivex.appointment.AppGlobals;
import com.torvivex.appointment.R;
import com.torvivex.appointment.base.BaseActivity;
import com.torvivex.appointment.services.MyBroadcastReceiver;
import com.torvivex.appointment.services.NetWorkStateReceiver;
import com.torvivex.appointment.ui.adapter.MyPagerAdapter;
import com.torvivex.appointment.ui.dialog.WaitDialog;
import com.torvivex.appointment.ui.fragment.CheckInHistoryFragment;
import com.torvivex.appointment.ui.fragment.CheckInMainFragment;
import com.torvivex.appointment.ui.fragment.MeFragment;
import com.torvivex.appointment.ui.fragment.ReservationFragment;
import com.torvivex.appointment.ui.fragment.VoyageCenterFragment;
import com.torvivex.appointment.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener{
    /**
     * viewpager
     */
    private ViewPager vp;
    /**
     * 等待布局
     */
    private LinearLayout llWait;

    /**
     * 预约
     */
    private ReservationFragment reservationFragment;
    /**
     * 值机
     */
    private CheckInMainFragment checkInFragment;
    /**
     * 行程
     */
    private VoyageCenterFragment voyageCenterFragment;
    /**
     * 我的
     */
    private MeFragment meFragment;

    /**
     * viewpager适配器
     */
    private MyPagerAdapter adapter;

    /**
     * fragment集合
     */
    private List<Fragment> list;
    /**
     * 等待弹框
     */
    private WaitDialog dialog;

    /**
     * 底部的图片和文字
     */
    private ImageView ivTab1, ivTab2,ivTab3, ivTab4;
    private TextView tvTab1, tvTab2,tvTab4;

    /**
     * 广播接收者
     */
    private MyBroadcastReceiver receiver;

    /**
     * 当前展示界面的位置
     */
    private int currentIndex;

    /**
     * Tags the permission request from getPermissions so that onRequestPermissionsResult can tell
     * its answer apart from other requests.
     */
    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码

    /**
     * Becomes true only when all six permissions are already held at start, or when all six results
     * come back granted.
     */
    private boolean granted = false; //是否获取权限

    /**
     * 导入广播接收者
     */
    private ImportBroadcastReceiver importBroadcastReceiver;
    /**
     * 网络状态的广播接收者
     */
    private NetWorkStateReceiver netWorkStateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs with the application context before setContentView, so the SDK is set up before any
        // layout of this screen is inflated.
        SDKInitializer.initialize(getApplicationContext());
        Log.d("MainActivityStatus", "onCreate");
        // The request does not block: on API 23 and up with a permission missing, the answer
        // arrives later in onRequestPermissionsResult, so the rest of onCreate runs while granted
        // is still false.
        getPermissions();
        setContentView(R.layout.activity_main);

        //第一步：获取tab按钮所在的布局。
        LinearLayout tab1Layout = (LinearLayout) findViewById(R.id.tab_1);
        RelativeLayout tab2Layout = (RelativeLayout) findViewById(R.id.tab_2);
        RelativeLayout tab4Layout = (RelativeLayout) findViewById(R.id.tab_4);

        //底部的文字
        tvTab1 = (TextView) findViewById(R.id.tab_tv_1);
        tvTab2 = (TextView) findViewById(R.id.tab_tv_2);
        tvTab4 = (TextView) findViewById(R.id.tab_tv_4);
        //底部的图标
        ivTab1 = (ImageView) findViewById(R.id.tab_iv_1);
        ivTab2 = (ImageView) findViewById(R.id.tab_iv_2);
        ivTab4 = (ImageView) findViewById(R.id.tab_iv_4);

        //等待布局
        llWait = (LinearLayout) findViewById(R.id.ll_wait);
        //viewpager
        vp = (ViewPager) findViewById(R.id.vp_main);


        //初始化fragment
        initFragment();
        //注册网络变化广播
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Publishes this activity in a shared global, so other code holding AppGlobals can reach
        // the current screen.
        AppGlobals.currentActivity=MainActivity.this;
        //动态注册网络变化广播
        netWorkStateReceiver = new NetWorkStateReceiver(MainActivity.this);
        // Paired with the unregisterReceiver call in onDestroy; moving one without the other
        // leaves a receiver registered after the activity is gone.
        registerReceiver(netWorkStateReceiver, filter);
        //初始化list，放在viewpager上展示的fragment
        list = new ArrayList<>();

        //值机的fragment
        list.add(checkInFragment);
        //行程的fragment
        list.add(voyageCenterFragment);
        // The order of this list fixes the page indexes: 0 check-in, 1 voyage center, 2 me.
        // onClick maps tab_1, tab_2 and tab_4 to these indexes, and changeBottomBar uses the same
        // numbers.
        list.add(meFragment);

        // With three pages, a limit of 3 keeps every page's fragment alive, so swiping or tapping
        // between tabs does not recreate them.
        vp.setOffscreenPageLimit(3);
        adapter = new MyPagerAdapter(getSupportFragmentManager(), list);
        //viewpager广播接收者
        IntentFilter filter2 = new IntentFilter();
        // The receiver gets the adapter so that an "insert" broadcast can act on the pages shown;
        // it is registered before the adapter is attached to the pager.
        receiver = new MyBroadcastReceiver(adapter);
        filter2.addAction("insert");
        registerReceiver(receiver, filter2);

        vp.setAdapter(adapter);

//第二步：为不同tab的点击事件设置点击事件。

        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
        tab4Layout.setOnClickListener(this);

        //第三步：为ViewPager设置滑动时候的监听事件。
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // currentIndex still holds the page being left at this point, so the old tab is
                // grayed before the new one is highlighted. Example: from page 0 to page 2, tab 1
                // turns gray, tab 4 turns blue, and currentIndex becomes 2 on the next line.
                changeBottomBar(i, currentIndex);
                Log.d("position", i + "");

                currentIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * 获取文件存取权限 录音权限 相机权限 定位
     */
    private void getPermissions() {
        // Below API 23 nothing is checked or requested, and granted keeps its initial false value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前系统的SDK版本是否大于等于23
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int audioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int fineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            // Skips the request only when all six permissions are already held; if even one is
            // missing, all six are requested again.
            if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED &&
                    audioPermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED &&
                    fineLocation == PackageManager.PERMISSION_GRANTED && coarseLocation == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else {
                //如果没有授予该权限，就去提示用户请求
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, GET_PERMISSION_REQUEST);
                granted = false;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are passed to the superclass only.
        if (requestCode == GET_PERMISSION_REQUEST) {
            int denied = 0;
            if (grantResults.length >= 1) {
                // Results follow the request order: 0 write storage, 1 read storage, 2 record
                // audio, 3 camera, 4 fine and 5 coarse location. Each denial is counted into denied.
                int writeResult = grantResults[0];
                //写存储权限
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;
                if (!writeGranted) {
                    denied++;
                }
                //读存储权限
                int readPermissionResult = grantResults[1];
                boolean readPermissionGranted = readPermissionResult == PackageManager.PERMISSION_GRANTED;
                if (!readPermissionGranted) {
                    denied++;
                }
                //录音权限
                int audioPermissionResult = grantResults[2];
                boolean audioPermissionGranted = audioPermissionResult == PackageManager.PERMISSION_GRANTED;
                if (!audioPermissionGranted) {
                    denied++;
                }

                //相机权限
                int cameraPermissionResult = grantResults[3];
                boolean cameraPermissionGranted = cameraPermissionResult == PackageManager.PERMISSION_GRANTED;
                if (!cameraPermissionGranted) {
                    denied++;
                }
                //定位权限
                if (grantResults[4] != PackageManager.PERMISSION_GRANTED || grantResults[5] != PackageManager.PERMISSION_GRANTED) {
                    denied++;
                }
                // denied counts the denials, so 0 means all six checked results were
                // granted.
                if (denied == 0) {
                    granted = true;
                    //如果是第一次登录，需要重定位。
                    if (SharedPreferencesUtil.isFirstLogin(this)){
                        Intent intent=new Intent();
                        intent.setAction("location");
                        sendBroadcast(intent);
                    }
                } else {
                    // Any denial, even of one permission, shows the toast and opens this package's
                    // application-details settings page, where the user can grant the permissions
                    // by hand.
                    Toast.makeText(this, "请到设置-权限管理中开启", Toast.LENGTH_SHORT).show();
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers that onCreate registers.
        unregisterReceiver(receiver);
        unregisterReceiver(netWorkStateReceiver);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 改变底部按钮样式的，灰色和蓝色
     *
     * @param i            新选中的位置
     * @param currentIndex 之前选中的位置
     */
    private void changeBottomBar(int i, int currentIndex) {
        // The parameter shadows the field of the same name. Indexes outside 0 to 2 fall into
        // default and change nothing, in both switches.
        switch (currentIndex) {
            case 0:
                tvTab1.setTextColor(Color.parseColor("#A2A2A2"));
                ivTab1.setImageResource(R.drawable.tab_1_n);
                break;
            case 1:
                tvTab2.setTextColor(Color.parseColor("#A2A2A2"));
                ivTab2.setImageResource(R.drawable.tab_2_n);
                break;
            case 2:
                tvTab4.setTextColor(Color.parseColor("#A2A2A2"));
                ivTab4.setImageResource(R.drawable.tab_4_n);
                break;
            default:
                break;
        }
        switch (i) {

            case 0:
                tvTab1.setTextColor(Color.parseColor("#76C0F5"));
                ivTab1.setImageResource(R.drawable.tab_1_p);
                break;
            case 1:
                tvTab2.setTextColor(Color.parseColor("#76C0F5"));
                ivTab2.setImageResource(R.drawable.tab_2_p);
                break;
            case 2:
                tvTab4.setTextColor(Color.parseColor("#76C0F5"));
                ivTab4.setImageResource(R.drawable.tab_4_p);
                break;

            default:
                break;
        }
    }

    /**
     * Left empty; this screen does all of its setup in onCreate.
     */
    @Override
    protected void initContent() {

    }

    @Override
    protected void initHead() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("MainActivityStatus", "onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("MainActivityStatus", "onRestart");
    }

    @Override
    protected void initLogic() {

    }

    @Override
    protected void initLocation() {

    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        // Only the check-in fragment is handed this activity through setContext; the other two
        // pages are built with their default constructors.
        checkInFragment = new CheckInMainFragment();
        checkInFragment.setContext(MainActivity.this, this);

        voyageCenterFragment = new VoyageCenterFragment();

        meFragment = new MeFragment();
    }

    /**
     * 切换到指定的页面
     *
     * @param i 哪个tab被选中
     */
    public void setTabSelection(int i) {
        //切换不同的fragment。
        vp.setCurrentItem(i);

    }




    /**
     * tab增加点击事件的监听，点击设定选中的tab并且切换到对应的fragment。
     *
     * @param v 被点击的tab按钮
     */
    @Override
    public void onClick(View v) {
        // There is no tab_3 here, so tab_4 selects page 2, the third and last page in the list.
        switch (v.getId()) {
            case R.id.tab_1:
                Log.d("MainFragmentStatus", "tab_1");
                setTabSelection(0);
                Log.d("click", "1");
                break;
            case R.id.tab_2:
                Log.d("MainFragmentStatus", "tab_2");
                setTabSelection(1);
                Log.d("click", "2");
                break;
            case R.id.tab_4:
                Log.d("MainFragmentStatus", "tab_4");
                setTabSelection(2);
                Log.d("click", "4");
                break;
            default:
                break;
        }
    }

    /**
     * 将ll_reservation替换为值机历史界面
     */
    public void replaceFragment() {
        // Each call adds a new CheckInHistoryFragment into the ll_reservation container. commit
        // schedules the transaction rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_reservation, new CheckInHistoryFragment()).commit();
    }

    /**
     * 导入广播接收者
     */
    class ImportBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "code" extra reads as -1, so only an intent that carries code 51 triggers
            // the replacement.
            int code = intent.getIntExtra("code", -1);
            if (code == 51) {
                replaceFragment();
            }
        }
    }
}
