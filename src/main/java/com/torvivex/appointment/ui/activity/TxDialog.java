package com.torvivex.appointment.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 指定大小显示内容的Dialog
 */
public class TxDialog extends Dialog {
    private int width;
    private int height;

    public TxDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setDialogSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The size is applied after the content, because a floating window resets its layout to
     * wrap_content when its decor is made.
     */
    public void setMyContentView(View view) {
        setContentView(view);
        getWindow().setLayout(width, height);
    }
}
