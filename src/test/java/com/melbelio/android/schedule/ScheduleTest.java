/*
 * Checks the running schedule page for a logged-in person with a plan: its week rows, which weeks
 * are locked, where a row click leads, and deleting the plan from the options menu. Setup starts
 * the backend, logs Max in with a plan, opens the front page and selects "Complete plan". Each
 * test reads the schedule fragment from that front page and compares what it shows with the
 * account's plan held by the backend.
 */
package com.melbelio.android.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbelio.android.AppHost;
import com.melbelio.android.R;
import com.melbelio.android.main.MainApplication;
import com.melbelio.android.ui.Workout.WorkoutDetails_;
import com.melbelio.android.ui.frontpage.FrontPageActivity;
import com.melbelio.android.ui.frontpage.MainActivityNoProgram_;
import com.melbelio.android.ui.payment.ActivityPaymentOptions;
import com.melbelio.android.ui.payment.ActivityPaymentOptions_;
import com.melbelio.android.utils.JsonMapper;
import com.melbelio.stubs.BackendServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * The backend's account for Max; its plan field reflects server-side changes such as the
     * deletion.
     */
    private BackendServer.Account account;
    private FrontPageActivity front;

    /** The complete plan, chosen in the menu once the Play inventory (unpaid) has loaded. */
    @Before
    public void openCompletePlan() {
        AppHost.start();
        account = AppHost.logIn("Max", true);
        front = AppHost.openFrontPage();
        AppHost.selectMenu(front, "Complete plan");
    }

    @Test
    public void weeksShowTheirWorkoutsAndTheWeeksAfterTheFreeOnesAreLocked() {
        Fragment schedule = AppHost.page(front, RunningScheduleMainFragment_.class);
        LinearLayout rows = (LinearLayout) schedule.getView().findViewById(R.id.schedule_weeks);
        // Six weeks, each a header row followed by three workout rows. A week's header sits at
        // index 4 × (week − 1) and day d at that index plus d: row 2 is week 1 day 2, row 8 is the
        // third week's header and row 9 its first workout.
        assertEquals(6 + 6 * 3, rows.getChildCount());
        String week1 = ((TextView) rows.getChildAt(0)).getText().toString();
        assertTrue(week1, week1.startsWith("Week 1 "));
        assertFalse(week1.contains("(locked)"));
        assertTrue(((TextView) rows.getChildAt(8)).getText().toString().contains("(locked)"));
        assertTrue(((TextView) rows.getChildAt(2)).getText().toString().contains(account.plan.getWeeks().get(0).getWorkoutMobiles().get(1).getName()));

        // The workout travels as JSON under "com.melbelio.workout.json", along with its week and
        // day numbers.
        rows.getChildAt(2).performClick();
        Intent details = AppHost.started(front, WorkoutDetails_.class);
        assertEquals(account.plan.getWeeks().get(0).getWorkoutMobiles().get(1).getId(),
                JsonMapper.createWorkoutFromJsonString(details.getStringExtra("com.melbelio.workout.json")).getId());
        assertEquals(1, details.getIntExtra("WEEK_NUMBER", -1));
        assertEquals(2, details.getIntExtra("DAY_NUMBER", -1));

        // A workout in a locked week opens the payment options for the person's id instead of its
        // details.
        rows.getChildAt(9).performClick();
        assertEquals(account.person.getId(), AppHost.started(front, ActivityPaymentOptions_.class).getLongExtra(ActivityPaymentOptions.USER_ID, -1));
    }

    @Test
    public void deletingThePlanLeavesThePersonWithoutOne() {
        Fragment schedule = AppHost.page(front, RunningScheduleMainFragment_.class);
        schedule.onOptionsItemSelected(new RoboMenuItem(R.id.delete_training_plan));
        // The confirmation fragment is tagged "delete", and its dialog exists only once the
        // fragment has been shown. Both are awaited before the positive button is pressed.
        DialogFragment question = (DialogFragment) AppHost.idleUntil(new Callable<Fragment>() {
            @Override
            public Fragment call() {
                return front.getSupportFragmentManager().findFragmentByTag("delete");
            }
        });
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return question.getDialog() != null;
            }
        });
        ((AlertDialog) question.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After deletion the front page switches to the page for a person without a plan. The
        // application's status loses its plan, and the backend account's plan becomes null.
        AppHost.page(front, MainActivityNoProgram_.class);
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((MainApplication) RuntimeEnvironment.getApplication()).getPersonStatus().getTrainingPlan() == null;
            }
        });
        assertEquals(null, account.plan);
    }
}
