/*
 * Builds a dialog in code: a spinner DatePicker, a 24-hour TimePicker and a confirm button in a
 * vertical LinearLayout. Pressing the button formats the chosen values as text, passes it to the
 * listener and dismisses the dialog. Closing the dialog any other way calls nothing.
 */
package com.torvivex.appointment.ui.view.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * 选择日期和时间的Dialog，确定后把 "yyyy-MM-dd HH:mm" 形式的文字交给监听器
 */
public class DateTimePickerDialog extends Dialog {

    public interface OnDateTimeListener {
        /**
         * The shown caller in this dialog passes true every time.
         */
        void getDateTime(String date, boolean b);
    }

    public DateTimePickerDialog(Context context, final OnDateTimeListener listener) {
        super(context);
        // The Holo theme gives both pickers their compact spinner form.
        Context themed = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
        // The layout and button use the plain context; only the two pickers get the Holo wrapper.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(themed);
        datePicker.setCalendarViewShown(false);
        final TimePicker timePicker = new TimePicker(themed);
        timePicker.setIs24HourView(true);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getMonth is zero-based, hence the +1, so month index 2, day 5, hour 9 and minute
                // 7 give "...-03-05 09:07". Locale.CHINA keeps the digits ASCII whatever the
                // device locale.
                listener.getDateTime(String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d",
                        datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute()), true);
                dismiss();
            }
        });
        layout.addView(datePicker);
        layout.addView(timePicker);
        layout.addView(ok);
        setContentView(layout);
    }
}
