/*
 * NumberPicker subclass that adds only the two-argument constructor, which layout inflation calls
 * with the XML attributes.
 */
package com.torvivex.appointment.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 选择对话框中的滚轮选择器，在布局中使用
 */
public class QNumberPicker extends NumberPicker {

    public QNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
