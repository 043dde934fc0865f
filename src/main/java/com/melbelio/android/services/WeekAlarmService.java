/*
 * Android started service that refreshes the person's status when the network is up and a person
 * is logged in. If the refreshed status has a training plan, it posts a notification listing the
 * current week's workouts and schedules the alarm for the next week. A RoboSpice SpiceManager is
 * tied to the service lifecycle: it is started in onCreate, used by the request issued in
 * onStartCommand, and asked to stop in onDestroy. Every path through onStartCommand ends in
 * stopSelf, either at once or inside a request callback.
 */
package com.melbelio.android.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.text.format.DateFormat;

import com.melbelio.android.AppPrefs_;
import com.melbelio.android.R;
import com.melbelio.android.main.MainApplication;
import com.melbelio.android.utils.Network;
import com.melbelio.android.services.spice.JsonSpiceService;
import com.melbelio.android.singletons.TrainingPlanSingleton;
import com.melbelio.android.ui.frontpage.FrontPageActivity;
import com.melbelio.android.ui.frontpage.FrontPageActivity_;
import com.melbelio.android.utils.NotificationUtils;
import com.melbelio.dto.PersonStatus;
import com.melbelio.dto.login.PersonMobile;
import com.melbelio.dto.model.TrainingPlan;
import com.melbelio.dto.model.WeekMobile;
import com.melbelio.dto.model.WorkoutMobile;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import dk.obberel.common.client.util.training.MobileTrainingPlanUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;

import roboguice.util.temp.Ln;

/**
 * Refreshes the person status and, if there is a training plan, creates a notification with this week's workouts
 * and schedules the alarm for the next week.
 */
@EService
public class WeekAlarmService extends Service {

    /**
     * Used after a successful refresh to schedule the next week's alarm.
     */
    @Bean
    NotificationUtils notificationUtils;

    /**
     * Holds the weekly notification switch that createNotification checks before building
     * anything.
     */
    @Pref
    AppPrefs_ appPrefs;

    /**
     * One manager per service instance; requests only run while it is started, which is why
     * onCreate starts it before onStartCommand issues the refresh.
     */
    private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);

    /**
     * Returning null means clients cannot bind; the service only runs when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        spiceManager.start(this);
    }

    @Override
    public void onDestroy() {
        // Lets the manager stop once pending work is done, balancing the start in onCreate.
        spiceManager.shouldStop();
        Ln.d("Destryed week service");
        super.onDestroy();

    }

    /**
     * START_NOT_STICKY means the system does not recreate the service if it is killed before
     * stopSelf; the next run must come from a new start.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Ln.d("Starting service");
        MainApplication mainApplication = (MainApplication) getApplication();
        PersonMobile person = mainApplication.getPersonMobile();

        // check network and log in status

        if (Network.isNetworkAvailable(this) && person != null) {
            // The refresh is asynchronous, so the service stays alive until one of the two
            // callbacks below calls stopSelf.
            TrainingPlanSingleton trainingPlanSingleton = TrainingPlanSingleton.getInstance(this);
            trainingPlanSingleton.clearAndUpdatePersonStatus(new RequestListener<PersonStatus>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    WeekAlarmService.this.stopSelf();
                }

                @Override
                public void onRequestSuccess(PersonStatus personStatus) {
                    TrainingPlan trainingPlan = personStatus.getTrainingPlan();
                    if (trainingPlan != null) {
                        // The week number shown is the current week's position in the plan's week
                        // list plus one: index 2 gives 3, and a week missing from the list gives
                        // indexOf -1 and so 0.
                        WeekMobile currentWeek = MobileTrainingPlanUtils.getCurrentWeek(trainingPlan);
                        createNotification(trainingPlan.getId(), currentWeek, trainingPlan.getWeeks().indexOf(currentWeek));
                        // Runs whether or not a notification was shown, because the preference
                        // check sits inside createNotification, so disabling weekly notifications
                        // does not stop the alarm chain.
                        notificationUtils.createAlarmForNextWeek(WeekAlarmService.this, trainingPlan);
                    }
                    // Reached with or without a training plan, so a person without a plan just
                    // ends the service.
                    WeekAlarmService.this.stopSelf();
                }
            }, spiceManager);
        } else {
            // Without network or a logged-in person no request is made and the service ends right
            // away.
            stopSelf();
        }

        return START_NOT_STICKY;
    }

    /**
     * Does nothing when the weekly preference is off; otherwise builds an inbox-style notification
     * with one line per workout and opens the front page on tap.
     */
    private void createNotification(long personTrainingProgramId, WeekMobile week, int currentWeekIndex) {
        // Android reads the pattern as alternating off and on times in milliseconds: no delay, 200
        // on, 50 off, 200 on.
        long[] slowPattern = {0, 200, 50, 200};
        boolean weeklyNotificationAllowed = appPrefs.pref_key_notification_weekly().get();
        if(weeklyNotificationAllowed)  {

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.icon_launch)
                            .setContentTitle(getString(R.string.week_update_service_title, currentWeekIndex+1))
                            .setAutoCancel(true)
                            .setTicker(getString(R.string.week_update_service_ticker))
                            .setVibrate(slowPattern);

            NotificationCompat.InboxStyle inboxStyle =
                    new NotificationCompat.InboxStyle();

            inboxStyle.setBigContentTitle(getString(R.string.week_update_service_big_content));

            // Each line shows the full weekday name in bold and the workout name, e.g. "Monday:
            // Intervals"; capitalize uppercases the first letter for locales whose day names are
            // lowercase.
            for(WorkoutMobile workoutMobile : week.getWorkoutMobiles()) {
               CharSequence nameOfDay = DateFormat.format("EEEE", workoutMobile.getScheduledDate());
               inboxStyle.addLine(Html.fromHtml(String.format("<b>%s:</b> %s", StringUtils.capitalize((String) nameOfDay),  workoutMobile.getName())));
            }

            mBuilder.setStyle(inboxStyle);
            // The number shown on the notification equals the count of workouts in the week.
            mBuilder.setNumber(week.getWorkoutMobiles().size());
            // Creates an explicit intent for an Activity in your app
            Intent resultIntent = new Intent(this, FrontPageActivity_.class);
            // Tells the front page to show the training program when opened from this
            // notification.
            resultIntent.putExtra(FrontPageActivity.SHOW_PROGRAM, true);

            // The back stack built here lets back navigation from the opened activity follow its
            // declared parents rather than leaving the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(FrontPageActivity_.class);

            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(resultIntent);
            // With FLAG_UPDATE_CURRENT a matching existing PendingIntent keeps its identity but
            // takes the extras of the new intent.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // mId allows you to update the notification later on.
            mNotificationManager.notify((int) (20000L + personTrainingProgramId), mBuilder.build());
        }
    }
}
