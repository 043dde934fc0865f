package com.melbelio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbelio.android.services.WeekAlarmService_;

/**
 * Receives the weekly alarm that NotificationUtils sets and starts WeekAlarmService.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, WeekAlarmService_.class));
    }
}
