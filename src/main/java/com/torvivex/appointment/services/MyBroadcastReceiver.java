/*
 * Turns the integer "code" extra of incoming broadcasts into UI changes. Codes 20 and 25 open a
 * wait dialog that cannot be cancelled. Codes 21, 24 and 23 close it and refresh the adapter, and
 * 23 also shows a success toast. Code 53 closes the dialog and shows a timeout toast. The closing
 * codes rely on an earlier opening code reaching this same instance.
 */
package com.torvivex.appointment.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.torvivex.appointment.ui.adapter.MyPagerAdapter;
import com.torvivex.appointment.ui.dialog.WaitDialog;

public class MyBroadcastReceiver extends BroadcastReceiver {
    private MyPagerAdapter adapter;
    /**
     * Dialog from the last code 20 or 25; it is replaced, not reused, when a new one opens.
     */
    private WaitDialog dialog;

    public MyBroadcastReceiver() {

    }

    public MyBroadcastReceiver(MyPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to -1, which matches no branch.
        int code = intent.getIntExtra("code", -1);
        Log.d("code", code + "");
        if (code == 20) {
            dialog = new WaitDialog(context, "正在获取坐标，请稍等");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else if (code == 25) {
            dialog = new WaitDialog(context, "正在提交，请稍等");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else if (code == 21) {
            dialog.clearAnimation();
            dialog.dismiss();
            adapter.notifyDataSetChanged();
        } else if (code == 24) {
            dialog.clearAnimation();
            dialog.dismiss();
            adapter.notifyDataSetChanged();
        } else if (code == 23) {
            dialog.clearAnimation();
            dialog.dismiss();
            adapter.notifyDataSetChanged();
            Toast.makeText(context, "签到成功", Toast.LENGTH_SHORT).show();
        } else if (code == 53) {
            dialog.clearAnimation();
            dialog.dismiss();
            Toast.makeText(context, "链接服务器超时，请稍后再试", Toast.LENGTH_SHORT).show();
        }


    }
}
