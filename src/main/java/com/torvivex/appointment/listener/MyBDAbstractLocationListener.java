/*
 * Handles one AMap location result. It first sends code 21 on the "insert" broadcast unless this
 * is the first login, then stops if the fix failed. After that it either opens CameraView for a
 * check-in, when a button asked for the fix, or broadcasts the position and clears the first-login
 * flag. AppGlobals.btnFlag is read and reset to 0 on each call, so a button's request is used up
 * by the next result alone.
 */
package com.torvivex.appointment.listener;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.MapView;
import com.torvivex.appointment.AppGlobals;
import com.torvivex.appointment.camera.CameraView;
import com.torvivex.appointment.util.SharedPreferencesUtil;

/**
 * 定位结果监听：按钮（AppGlobals.btnFlag 31 出航/结束航程，32 签到）要求的定位去拍照签到，
 * 第一次登录的定位只显示当前位置
 */
public class MyBDAbstractLocationListener implements AMapLocationListener {
    private Context mContext;
    /**
     * Fixed at construction and sent to CameraView as "sailStatus" with each check-in.
     */
    private int sailingStatus;

    public MyBDAbstractLocationListener(MapView mapView, Context context, int sailingStatus) {
        this.mContext = context;
        this.sailingStatus = sailingStatus;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        int btnFlag = AppGlobals.btnFlag;
        // Reset before any early return, so even a failed fix uses up the button's request; the
        // next result without a new press takes the position branch.
        AppGlobals.btnFlag = 0;
        // initLocation opened the wait dialog (code 20) only when this is not the first login.
        if (!SharedPreferencesUtil.isFirstLogin(mContext)) {
            Intent close = new Intent();
            close.setAction("insert");
            close.putExtra("code", 21);
            mContext.sendBroadcast(close);
        }
        // Any non-zero error code stops here, after the close broadcast, so a failed fix neither
        // opens the camera nor clears the first-login flag.
        if (location.getErrorCode() != 0) {
            Toast.makeText(mContext, "定位失败：" + location.getErrorInfo(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (btnFlag == 31 || btnFlag == 32) {
            // No "flag" extra: CameraView takes this as a check-in and hands these on to CheckInService.
            Intent intent = new Intent(mContext, CameraView.class);
            intent.putExtra("btnFlag", btnFlag);
            intent.putExtra("sailStatus", sailingStatus);
            intent.putExtra("latitude", location.getLatitude());
            intent.putExtra("longitude", location.getLongitude());
            intent.putExtra("district", location.getDistrict());
            intent.putExtra("addrStr", location.getAddress());
            mContext.startActivity(intent);
        } else {
            Intent position = new Intent();
            position.setAction("position");
            position.putExtra("latitude", location.getLatitude());
            position.putExtra("longitude", location.getLongitude());
            position.putExtra("district", location.getDistrict());
            mContext.sendBroadcast(position);
            // Once this is false, later results also send the code 21 close broadcast above;
            // commit writes synchronously before the method returns.
            mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                    .putBoolean("isFirstLogin", false).commit();
        }
    }
}
