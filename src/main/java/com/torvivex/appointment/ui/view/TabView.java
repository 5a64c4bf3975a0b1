/*
 * TextView used as a bottom tab, whose text colour and top icon are swapped by the caller.
 */
package com.torvivex.appointment.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 底部标签：图标在文字上方，选中与未选中时切换文字颜色和图标
 */
public class TabView extends TextView {

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabTextColor(int color) {
        setTextColor(color);
    }

    /**
     * Passing 0 for the other three sides clears them, leaving only this icon above the text.
     */
    public void setTabDrawable(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }
}
