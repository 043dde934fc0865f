/*
 * Schedules one broadcast to MyReceiver for 8 hours after the start of the training plan's next
 * week, using an AlarmManager that the annotated subclass injects.
 */
package com.melbelio.android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melbelio.android.MyReceiver;
import com.melbelio.dto.model.TrainingPlan;
import com.melbelio.dto.model.WeekMobile;

import dk.obberel.common.client.util.training.MobileTrainingPlanUtils;

import java.util.Date;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.apache.commons.lang3.time.DateUtils;

import roboguice.util.temp.Ln;

@EBean
public class NotificationUtils {
    @SystemService
    AlarmManager alarmManager;

    public void createAlarmForNextWeek(Context ctx, TrainingPlan trainingPlan) {
        final WeekMobile weekMobile = MobileTrainingPlanUtils.getNextWeek(trainingPlan);
        // Without a next week nothing is scheduled.
        if (weekMobile != null) {
            // The intent that the alarm sends
            final Date scheduleDate = DateUtils.addHours(weekMobile.getStart(), 8);
            Ln.d("Scheduling for next week:" + scheduleDate);
            final Intent scheduleIntent = new Intent(ctx, MyReceiver.class);

            // Sets the alarm
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, scheduleIntent, 0);
            alarmManager.set(AlarmManager.RTC, scheduleDate.getTime(), pendingIntent);
        }
    }

}
