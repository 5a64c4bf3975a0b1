/*
 * Two static helpers: a mobile-number format check and a key lookup in a picker list.
 */
package com.torvivex.appointment.util;

import com.torvivex.appointment.ui.activity.SimpleEncDo;

import java.util.List;

/**
 * 预约和注册用的工具方法
 */
public class AppointmentUtil {

    /**
     * 是否为11位手机号，以1开头，第二位3到9
     */
    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string to fit the pattern, so spaces or a country prefix make it
        // fail; null gives false.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 按编号取选项的文字，没有该编号时返回null
     */
    public static String getChoseValue(List<SimpleEncDo> list, int key) {
        // Linear scan in which the first matching key wins; a null list throws here.
        for (SimpleEncDo s : list) {
            if (s.getKey() == key) {
                return s.getValue();
            }
        }
        return null;
    }
}
