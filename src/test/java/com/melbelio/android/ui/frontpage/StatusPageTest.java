/*
 * Checks the figures the status page shows for a person with a plan, and the rate-the-app dialog
 * it may raise. Trainings are added straight to the stub BackendServer through run before the
 * front page opens, so the page loads them with the status. text reads a TextView from a page's
 * view. The tests then follow the next-run and week-overview links and answer the rate dialog.
 */
package com.melbelio.android.ui.frontpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.melbelio.android.AppHost;
import com.melbelio.android.R;
import com.melbelio.android.schedule.RunningScheduleMainFragment_;
import com.melbelio.android.ui.Workout.WorkoutDetails_;
import com.melbelio.android.utils.JsonMapper;
import com.melbelio.dto.model.TrainingMobile;
import com.melbelio.dto.model.WorkoutMobile;
import com.melbelio.stubs.BackendServer;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatusPageTest {

    /**
     * Kept from AppHost.start so run adds trainings to the same stub that serves the app.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppHost.start();
    }

    /**
     * Records a finished training against the workout at the given week and day of the plan, both
     * zero-based. Ids start at 500 and grow with the account's training count, so the first run on
     * an account gets 500 and the second 501.
     */
    private void run(BackendServer.Account account, int week, int day, double meters, int score) {
        WorkoutMobile workout = account.plan.getWeeks().get(week).getWorkoutMobiles().get(day);
        TrainingMobile training = new TrainingMobile();
        training.setId(500 + account.trainings.size());
        training.setDate(new Date());
        training.setDistance(meters);
        training.setScore(score);
        backend.addTraining(account, workout.getId(), training);
    }

    private static String text(Fragment page, int id) {
        // Throws if the id is missing from the page's view or is not a TextView.
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void statusPageShowsTheWeekAndTheNextRun() {
        BackendServer.Account account = AppHost.logIn("Ida", true);
        // One run of the first week's first workout, 4000 m for 20 points.
        run(account, 0, 0, 4000, 20);
        // With the first workout done, the next run shown must be the second workout of the first
        // week.
        WorkoutMobile next = account.plan.getWeeks().get(0).getWorkoutMobiles().get(1);
        // Sums the planned score of every workout in the first week, so the week score must read
        // "20 of" that sum.
        int weekPlanned = 0;
        for (WorkoutMobile workout : account.plan.getWeeks().get(0).getWorkoutMobiles()) {
            weekPlanned += workout.getPlannedScore();
        }

        FrontPageActivity activity = AppHost.openFrontPage();
        Fragment page = AppHost.page(activity, MainActivityWithProgram_.class);
        assertEquals("Ida", text(page, R.id.frontpage_fullname));
        assertEquals(next.getName(), text(page, R.id.frontpage_next_run_title));
        assertEquals(next.getPlannedScore() + "", text(page, R.id.frontpage_next_run_point));
        assertEquals("5%", text(page, R.id.frontpage_completed));
        assertEquals("Week 1 of 6", text(page, R.id.frontpage_program_overview_this_week_counter_value));
        assertEquals("20 of " + weekPlanned, text(page, R.id.frontpage_program_overview_this_week_score_value));
        // Only the "4.0 of" prefix is checked, formatted the way the page formats it; the planned
        // distance after "of" is not pinned.
        assertTrue(text(page, R.id.frontpage_program_overview_this_week_distance_value).startsWith(String.format("%.1f of", 4.0)));
        assertEquals("20", text(page, R.id.frontpage_possible_point));
        assertEquals(2, ((ViewPager) page.getView().findViewById(R.id.frontpage_with_program_graph_pager)).getAdapter().getCount());
        // This run raises no rate dialog, unlike the third workout run in the next test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        page.getView().findViewById(R.id.next_run).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkoutDetails_.class.getName(), details.getComponent().getClassName());
        assertEquals(next.getId(), JsonMapper.createWorkoutFromJsonString(details.getStringExtra("com.melbelio.workout.json")).getId());
        // Opened from the status page, the details screen gets the workout as JSON and must not
        // let the VDOT be changed. The default of true makes a missing extra fail.
        assertFalse(details.getBooleanExtra("workout_details_vdot_changeable", true));

        // The week overview link must lead to the complete plan.
        page.getView().findViewById(R.id.frontpage_program_overview_this_week_open).performClick();
        AppHost.page(activity, RunningScheduleMainFragment_.class);
    }

    @Test
    public void rateDialogFollowsACompletedFormTestUntilDeclined() {
        BackendServer.Account account = AppHost.logIn("Jo", true);
        // Runs the third workout of the first week (index 2), 5000 m for 40 points; the test
        // expects the rate dialog after it.
        run(account, 0, 2, 5000, 40);

        FrontPageActivity activity = AppHost.openFrontPage();
        AppHost.page(activity, MainActivityWithProgram_.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.rate_this_app), shadowOf(dialog).getMessage().toString());
        // The neutral button postpones the question: appRateLaterTime in GlobalPref must move into
        // the future. The test waits for this because the value may be written later.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        final SharedPreferences prefs = activity.getSharedPreferences("GlobalPref", 0);
        AppHost.idleUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs.getLong("appRateLaterTime", 0) > System.currentTimeMillis();
            }
        });

        // Resetting drops the dialog seen above, so the check after the second opening only sees a
        // new one. None must show while the postponed time lies ahead.
        ShadowAlertDialog.reset();
        AppHost.page(AppHost.openFrontPage(), MainActivityWithProgram_.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
