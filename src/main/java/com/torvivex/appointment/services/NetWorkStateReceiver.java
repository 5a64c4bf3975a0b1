/*
 * Reacts to connectivity broadcasts. When neither the mobile nor the wifi network is connected, it
 * shows a toast. Otherwise it shows a toast and starts CommitService to send the queued check-ins.
 */
package com.torvivex.appointment.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class NetWorkStateReceiver extends BroadcastReceiver {

    private AppCompatActivity activity;

    public NetWorkStateReceiver() {

    }

    public NetWorkStateReceiver(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // a device without a mobile or wifi radio reports no info for it
        if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "网络可用", Toast.LENGTH_SHORT).show();
            // This instance is used only for its class; the system builds its own service instance
            // through the no-argument constructor.
            CommitService service = new CommitService(activity);
            context.startService(new Intent(context, service.getClass()));
        }
    }
}
