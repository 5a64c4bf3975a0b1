/*
 * Reads account values from the private "userInfo" preferences. Each getter opens the same file
 * through sp and falls back to an empty string or false when the key is missing.
 */
package com.torvivex.appointment.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取登录时保存在"userInfo"中的用户信息，键名与LoginActivity写入的一致
 */
public class SharedPreferencesUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    public static String getAccount(Context context) {
        return sp(context).getString("account", "");
    }

    public static String getPersonNum(Context context) {
        return sp(context).getString("person_num", "");
    }

    public static String getTempLateId(Context context) {
        return sp(context).getString("template_id", "");
    }

    public static boolean isAutoLogin(Context context) {
        return sp(context).getBoolean("autoLogin", false);
    }

    /**
     * 登录后为true，首次定位完成后置为false
     */
    public static boolean isFirstLogin(Context context) {
        // With the key absent this is false, so before any login has written it,
        // MyBDAbstractLocationListener still sends its close broadcast.
        return sp(context).getBoolean("isFirstLogin", false);
    }
}
