/*
 * Reports whether any network is connected right now, by asking the system ConnectivityManager.
 */
package com.torvivex.appointment.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */
public class NetUtil {

    /**
     * 当前是否连上网络
     */
    public static boolean checkNetWorkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which reads as not connected; this call needs the
        // ACCESS_NETWORK_STATE permission.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
