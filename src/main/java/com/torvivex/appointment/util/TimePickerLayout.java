/*
 * LinearLayout subclass with only the inflation constructor, so it can be declared in XML and
 * behaves as a plain LinearLayout.
 */
package com.torvivex.appointment.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 时间选择的布局容器；预约信息页只声明了它，时间由DateTimePickerDialog选择
 */
public class TimePickerLayout extends LinearLayout {

    public TimePickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
