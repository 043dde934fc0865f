/*
 * Follows the weekly alarm from scheduling to notification. Setup logs Tea in with a plan and
 * opens the front page, whose first load schedules an alarm. fireAlarm checks that alarm's time,
 * delivers its broadcast to MyReceiver, runs the WeekAlarmService_ the receiver starts, and waits
 * for the next alarm. The tests then read the posted notification, whose id is 20000 plus the plan
 * id, and the rescheduled alarm, with the weekly notification preference on or off.
 */
package com.melbelio.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.melbelio.android.AppHost;
import com.melbelio.android.MyReceiver;
import com.melbelio.android.ui.frontpage.FrontPageActivity;
import com.melbelio.android.ui.frontpage.FrontPageActivity_;
import com.melbelio.stubs.BackendServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class WeekAlarmServiceTest {

    private BackendServer.Account account;
    private Application app;
    private AlarmManager alarms;

    /** The front page's first load sets the alarm for the next week's start + 8 hours. */
    @Before
    public void setUp() {
        AppHost.start();
        account = AppHost.logIn("Tea", true);
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        AppHost.openFrontPage();
        AppHost.idleUntil(new Callable<ShadowAlarmManager.ScheduledAlarm>() {
            @Override
            public ShadowAlarmManager.ScheduledAlarm call() {
                return shadowOf(alarms).peekNextScheduledAlarm();
            }
        });
    }

    /** Fires the scheduled alarm: its broadcast reaches MyReceiver, which starts the service. */
    private void fireAlarm() {
        // getNextScheduledAlarm removes the alarm it returns, so the later wait can only see an
        // alarm the service itself set.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The trigger is week 2's start plus 8 × 3,600,000 ms, that is, 8 hours.
        assertEquals(account.plan.getWeeks().get(1).getStart().getTime() + 8 * 3600000L, alarm.triggerAtTime);
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyReceiver.class.getName(), broadcast.getComponent().getClassName());
        // Calls onReceive directly with the alarm's saved intent. The receiver starts the service,
        // whose intent is then picked from the started services, skipping any others.
        new MyReceiver().onReceive(app, broadcast);
        Intent started = shadowOf(app).getNextStartedService();
        while (started.getComponent() == null || !started.getComponent().getClassName().equals(WeekAlarmService_.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // The service is built and given one start command, with flags 0 and start id 1.
        Robolectric.buildService(WeekAlarmService_.class, started).create().startCommand(0, 1);
        AppHost.idleUntil(new Callable<ShadowAlarmManager.ScheduledAlarm>() {
            @Override
            public ShadowAlarmManager.ScheduledAlarm call() {
                return shadowOf(alarms).peekNextScheduledAlarm();
            }
        });
    }

    private Notification weekNotification() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The sum is cast to int for the notification id; plan id 5 would give 20005.
        return shadowOf(notifications).getNotification((int) (20000 + account.plan.getId()));
    }

    @Test
    public void theAlarmPostsTheWeeksWorkoutsAndSetsTheNextAlarm() {
        fireAlarm();
        Notification notification = weekNotification();
        assertEquals("Week 1 of your plan", shadowOf(notification).getContentTitle().toString());
        // Week 1 holds three workouts: the count shows on the notification, and each workout gets
        // a line ending in ": " and its name.
        assertEquals(3, notification.number);
        CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals(3, lines.length);
        assertTrue(lines[1].toString(), lines[1].toString().endsWith(": " + account.plan.getWeeks().get(0).getWorkoutMobiles().get(1).getName()));
        // Tapping the notification opens the front page with SHOW_PROGRAM set.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FrontPageActivity_.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra(FrontPageActivity.SHOW_PROGRAM, false));
        assertEquals(account.plan.getWeeks().get(1).getStart().getTime() + 8 * 3600000L, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void withTheWeeklyNotificationOffOnlyTheAlarmIsSet() {
        // commit writes the preference before the alarm fires, so the service reads it as off and
        // only reschedules.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_notification_weekly", false).commit();
        fireAlarm();
        assertNull(weekNotification());
        assertEquals(account.plan.getWeeks().get(1).getStart().getTime() + 8 * 3600000L, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
    }
}
