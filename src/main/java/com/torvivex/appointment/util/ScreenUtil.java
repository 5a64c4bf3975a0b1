/*
 * Gives the screen width in pixels, taken from the context's display metrics.
 */
package com.torvivex.appointment.util;

import android.content.Context;

/**
 * 屏幕工具
 */
public class ScreenUtil {

    /**
     * 屏幕宽度，单位像素
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
