/*
 * Broadcast receiver that holds a check-in history bean passed at construction and tests incoming
 * intents for the "check_in" action; the matched branch has no statements.
 */
package com.torvivex.appointment.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvivex.appointment.bean.CheckInHistoryBean;

public class CheckInBroadcast extends BroadcastReceiver{

    private CheckInHistoryBean bean;
    public CheckInBroadcast(CheckInHistoryBean bean){
      this.bean=bean;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals("check_in")){
            }
    }
}
