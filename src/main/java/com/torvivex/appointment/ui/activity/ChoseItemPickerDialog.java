/*
 * Shows a wheel picker over a list of key/value entries, displaying each entry's value. The key of
 * the current entry is kept as the OK button's tag, so the caller's click listener can read it
 * with getTag(). The expected order is the constructor, builder() to inflate the views and create
 * the dialog, then setTitle and show, since both need what builder() creates. A selected index of
 * -1 means nothing is preselected, and the first entry is used.
 */
package com.torvivex.appointment.ui.activity;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivex.appointment.R;
import com.torvivex.appointment.util.ScreenUtil;

import java.util.List;

public class ChoseItemPickerDialog implements View.OnClickListener, NumberPicker.Formatter, NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {
    private Activity activity;
    private List<SimpleEncDo> simpleEncDo;
    /**
     * Index into simpleEncDo and also the picker's value, because the picker's range is 0 to
     * size-1; -1 means none.
     */
    private int selected;
    private int screenWidth;
    private QNumberPicker numberPicker;
    private TextView title_name;

    private TxDialog dialog;
    private Button ok;

    private View.OnClickListener okClick;

    public ChoseItemPickerDialog(Activity a, List<SimpleEncDo> simpleEncDo, int selected, View.OnClickListener click) {
        this.activity = a;
        this.simpleEncDo = simpleEncDo;
        this.selected = selected;
        screenWidth = ScreenUtil.getScreenWidth(a);
        okClick = click;
    }

    public ChoseItemPickerDialog builder() {
        // Calling builder() again cancels any earlier dialog first, so only one is open.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.dialog_chose_item_picker, null);

        initView(layout);
        dialog = new TxDialog(activity,R.style.tx_dialog);
        // Width is 75% of the screen width (810 for a 1080-wide screen), and the full screen width
        // is passed as the second size.
        dialog.setDialogSize((int) (screenWidth * 0.75), ScreenUtil.getScreenWidth(activity));
        dialog.setMyContentView(layout);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void initView(RelativeLayout layout) {
        numberPicker = (QNumberPicker) layout.findViewById(R.id.numberPicker);
        title_name = (TextView) layout.findViewById(R.id.title_name);
        ok = (Button) layout.findViewById(R.id.ok);
        // The OK button gets the caller's listener; the tag set next is how the chosen key reaches
        // it.
        ok.setOnClickListener(okClick);
        // With no preselection the first entry's key is used, which matches the picker value of 0
        // set in initPicker.
        ok.setTag(selected == -1 ? simpleEncDo.get(0).getKey() : simpleEncDo.get(selected).getKey());
        initPicker();
    }

    private void initPicker() {
        // Each entry's value becomes its display text at the same index, so picker value i maps
        // back to simpleEncDo.get(i).
        String[] strings = new String[simpleEncDo.size()];
        for (int i = 0; i < simpleEncDo.size(); ++i) {
            strings[i] = simpleEncDo.get(i).getValue();
        }
        numberPicker.setFormatter(this);
        numberPicker.setOnValueChangedListener(this);
        numberPicker.setOnScrollListener(this);
        numberPicker.setDisplayedValues(strings);
        numberPicker.setMaxValue(strings.length - 1);
        numberPicker.setMinValue(0);
        numberPicker.setValue(selected != -1 ? selected : 0);
        // Blocks the picker's inner text field from taking focus, so the wheel changes only by
        // scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public String format(int i) {
        String tmpStr = String.valueOf(i);
        if (i < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Log.d("onValueChange", "原来的值 " + oldVal + "--新值: " + newVal);
        // The tag is updated on every change, so it always holds the key of the entry now under
        // the wheel.
        selected = newVal;
        ok.setTag(simpleEncDo.get(selected).getKey());
    }

    @Override
    public void onScrollStateChange(NumberPicker picker, int scrollState) {
        //滚动状态变化时不做处理
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                dismiss();
                break;
        }
    }

    public void dismiss() {
        if (dialog != null)
            dialog.cancel();
    }

    /**
     * Only valid after builder(), which assigns title_name; concatenating with "" shows a null
     * text as "null".
     */
    public ChoseItemPickerDialog setTitle(String text) {
        title_name.setText(text + "");
        return this;
    }
}
