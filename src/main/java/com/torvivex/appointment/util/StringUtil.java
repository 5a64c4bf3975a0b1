/*
 * Masks the middle of an ID-style number for display.
 */
package com.torvivex.appointment.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 证件号脱敏显示：保留前后各至多4位（长度的三分之一以内），中间用*代替，
     * 如18位身份证号显示为"1101**********1234"
     */
    public static String encryptionNum(String num) {
        // Keeps min(4, length/3) characters at each end: length 7 keeps 2 and shows 3 stars,
        // length 2 keeps 0 and masks everything, and null throws.
        int keep = Math.min(4, num.length() / 3);
        StringBuilder sb = new StringBuilder(num.substring(0, keep));
        for (int i = keep; i < num.length() - keep; i++) {
            sb.append('*');
        }
        return sb.append(num.substring(num.length() - keep)).toString();
    }
}
