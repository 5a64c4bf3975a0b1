/*
 * A confirm/cancel dialog. The constructors and the chained setters store the title, content and
 * button labels, and initView copies them into the views only when onCreate inflates the layout,
 * so they must be set before the dialog is first shown. A click on submit or cancel calls the
 * OnDialogClickListener set through setOnDialogListener, then the OnCloseListener given to the
 * constructor (true for submit, false for cancel), and then dismisses the dialog.
 */
package com.torvivex.appointment.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torvivex.appointment.R;

/**
 * 通用dialog确认取消
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
    private TextView titleTxt, submitTxt, cancelTxt, contentTxt;
    /**
     * Set only by the four-argument constructor; it receives the dialog and whether submit was
     * pressed.
     */
    private OnCloseListener mListener;
    private String mTitle, mContent, mPositiveName, mNegativeName;
    private Context mContext;
    /**
     * A second callback, independent of mListener and set by setOnDialogListener; when both are
     * set, both fire on each click.
     */
    private OnDialogClickListener Listener;


    public CommomDialog(Context context) {
        super(context);
        this.mContext = context;
    }
    public CommomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommomDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.mContent = content;
    }
    public CommomDialog(Context context, int themeResId, String content,
                        OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.mContent = content;
        this.mListener = listener;
    }
    /**
     * Returns this so calls can be chained. The value is read only in initView, so calling this
     * after the dialog has been created leaves the shown title unchanged.
     */
    public CommomDialog setTitle(String title) {
        mTitle = title;
        return this;
    }
    public CommomDialog setPositiveButton(String name) {
        mPositiveName = name;
        return this;
    }
    public CommomDialog setNegativeButton(String name) {
        mNegativeName = name;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Both branches call the two listeners in the same order and then dismiss; clicks from
        // other view ids do nothing.
        switch (v.getId()) {
            case R.id.submit:
                if (Listener != null) Listener.onSureClickListener();
                if (mListener != null) mListener.onClick(this, true);
                Log.d("dialog", "submit");
                dismiss();
                break;
            case R.id.cancel:
                if (Listener != null) Listener.onCancelClickListener();
                if (mListener != null) mListener.onClick(this, false);
                Log.d("dialog", "cancel");
                dismiss();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // A touch outside leaves the dialog open, so the two buttons are the only way to reach the
        // listeners.
        setCanceledOnTouchOutside(false);
        initView();
    }
    private void initView() {
        contentTxt = (TextView) findViewById(R.id.content);
        titleTxt = (TextView) findViewById(R.id.title);
        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        // Content is set even when null, which shows empty text; the title and button labels keep
        // the layout's default text when TextUtils.isEmpty is true (null or "").
        contentTxt.setText(mContent);
        if (!TextUtils.isEmpty(mPositiveName)) {
            submitTxt.setText(mPositiveName);
        }
        if (!TextUtils.isEmpty(mNegativeName)) {
            cancelTxt.setText(mNegativeName);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            titleTxt.setText(mTitle);
        }

    }
    /**
     * 设置dialog 按钮监听接口回调
     *
     */
    public interface OnCloseListener {
        /**
         * confirm is true for the submit view and false for cancel.
         */
        void onClick(Dialog dialog, boolean confirm);
    }
    public void setOnDialogListener(OnDialogClickListener listener) {
        Listener = listener;
    }
    /**
     * actcity 点击确认与取消的监听接口
     *
     */
    public interface OnDialogClickListener{

        void  onSureClickListener();
        void  onCancelClickListener();
    }
}
