/*
 * Holds app-wide state as public static fields that any class may read or overwrite at any time,
 * with no getters, locking or reset logic, so values last until reassigned or the process ends.
 */
package com.torvivex.appointment;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.amap.api.maps2d.AMap;
import com.torvivex.appointment.bean.CheckInHistoryBean;
import com.torvivex.appointment.ui.fragment.WaitCommitFragment;

/**
 * 全局变量声明类
 */

public class AppGlobals {

    public static boolean checkingIn = false;

    public static AppCompatActivity currentActivity;

    public static Fragment trackFragment;

    public static WaitCommitFragment waitCommitFragment = null;

    public static AMap map;

    public static boolean enabled = true;

    /**
     * Never initialized here, so it starts at 0.
     */
    public static int btnFlag;

    public static CheckInHistoryBean lastCheckIn = null;

    public static byte[] imageData = null;

    public static boolean pending = false;

    public static boolean firstPeerInInfo = true;

    public static boolean firstPeerInDetail = true;
}
