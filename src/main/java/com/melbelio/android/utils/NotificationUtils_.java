/*
 * Supplies NotificationUtils with its AlarmManager from a Context; getInstance_ builds a new
 * instance on every call, and rebind swaps the context and fetches the service again.
 */
package com.melbelio.android.utils;

import android.app.AlarmManager;
import android.content.Context;

public final class NotificationUtils_
    extends NotificationUtils
{

    private Context context_;

    private NotificationUtils_(Context context) {
        context_ = context;
        init_();
    }

    public static NotificationUtils_ getInstance_(Context context) {
        return new NotificationUtils_(context);
    }

    private void init_() {
        alarmManager = ((AlarmManager) context_.getSystemService(Context.ALARM_SERVICE));
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
