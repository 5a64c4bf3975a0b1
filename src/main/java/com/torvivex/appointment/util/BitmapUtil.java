/*
 * Decodes stored image bytes, such as a record's JPEG, back into a Bitmap.
 */
package com.torvivex.appointment.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 把保存的图片字节解码成Bitmap，没有数据或无法解码时返回null
     */
    public static Bitmap getBitmapByByte(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // decodeByteArray returns null for bytes it cannot decode.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
