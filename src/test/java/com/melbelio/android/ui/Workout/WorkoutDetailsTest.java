/*
 * Checks the workout detail screen for the plan's interval workout: its step rows, the paces
 * derived from the stored 5 km time and changed with the seek bar, the start button passing the
 * chosen vDot on, and the help tour. Setup logs Ned in, takes week 1's second workout and opens
 * WorkoutDetails_ with that workout as JSON and VDOT_CHANGEABLE set. Expected paces are computed
 * with IPoint from a 5 km time and compared with the text the screen shows.
 */
package com.melbelio.android.ui.Workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.espian.showcaseview.ShowcaseView;
import com.melbelio.android.AppHost;
import com.melbelio.android.R;
import com.melbelio.android.ui.tracking.TrackingSelectPreferences_;
import com.melbelio.android.utils.JsonMapper;
import com.melbelio.dto.model.WorkoutMobile;
import com.melbelio.model.trainingprogram.enums.Target;
import com.melbelio.utils.ipoint.IPoint;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkoutDetailsTest {

    private WorkoutMobile intervals;
    private WorkoutDetails activity;

    /** The plan's intervals: warm-up, 4 x (400 m interval, 2 min rest), cool-down. */
    @Before
    public void openIntervals() {
        AppHost.start();
        intervals = AppHost.logIn("Ned", true).plan.getWeeks().get(0).getWorkoutMobiles().get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkoutDetails_.class)
                .putExtra("com.melbelio.workout.json", JsonMapper.mapToString(intervals))
                .putExtra(WorkoutDetails.VDOT_CHANGEABLE, true);
        activity = Robolectric.buildActivity(WorkoutDetails_.class, intent).setup().get();
    }

    /**
     * Looks up a view by id inside the given row of the step container.
     */
    private TextView cell(int row, int id) {
        return (TextView) ((LinearLayout) activity.findViewById(R.id.workout_detailscontainer)).getChildAt(row).findViewById(id);
    }

    @Test
    public void stepsAndPacesFollowTheFiveKilometreTime() {
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.workout_detailscontainer);
        // Seven rows are expected. Row 2 shows the repeat as "4 x" and row 3 its interval, whose
        // score is the planned score of the repeat's first child step.
        assertEquals(3 + 4, rows.getChildCount());
        assertEquals("4 x", cell(2, R.id.workout_step_name).getText().toString());
        assertEquals("Interval", cell(3, R.id.workout_step_type).getText().toString());
        assertEquals(intervals.getSteps().get(1).getSteps().get(0).getPlannedScore() + "", cell(3, R.id.workout_step_score).getText().toString());

        // The stored 5 km time (30:00) set the paces when the screen started.
        assertEquals("30:00", ((TextView) activity.findViewById(R.id.activity_program_5K_tim)).getText().toString());
        // 1800 s over 5000 m gives the VDOT for a 30:00 5 km. Pace strings are compared with
        // spaces removed.
        double vdot30 = IPoint.calculateVDotMax(1800, 5000);
        assertEquals(IPoint.getPaceAsString(Target.IPace, vdot30, "").replace(" ", ""), cell(3, R.id.workout_step_pace).getText().toString());

        ((SeekBar) activity.findViewById(R.id.activity_program_set_5K_seekbar)).setProgress(0);
        // Seek bar position 0 is expected to mean 1020 s (17:00). The shown pace follows it and
        // differs from the 30:00 pace.
        double vdot17 = IPoint.calculateVDotMax(1020, 5000);
        String fastPace = IPoint.getPaceAsString(Target.IPace, vdot17, "").replace(" ", "");
        assertEquals(fastPace, cell(3, R.id.workout_step_pace).getText().toString());
        assertNotEquals(fastPace, IPoint.getPaceAsString(Target.IPace, vdot30, "").replace(" ", ""));

        // The workout passed to TrackingSelectPreferences_ carries the 17:00 VDOT to within 1e-9.
        activity.findViewById(R.id.workout_details_do_it_btn).performClick();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackingSelectPreferences_.class.getName(), start.getComponent().getClassName());
        assertEquals(vdot17, JsonMapper.createWorkoutFromJsonString(start.getStringExtra("com.melbelio.workout.json")).getvDot(), 1e-9);
    }

    @Test
    public void helpTourRunsOnceThroughItsFivePresses() {
        // Runs the main looper 2 s ahead so the delayed tour is shown; it is the decor view's last
        // child.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ShowcaseView tour = (ShowcaseView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(activity.getString(R.string.showcase_workout_title), tour.getTitleText().toString());
        ViewGroup content = (ViewGroup) tour.getChildAt(0);
        // The tour's next button is the last child of its content view. Four presses reach the
        // general page, and the fifth hides the tour and stores workoutHelpShown in GlobalPref.
        View next = content.getChildAt(content.getChildCount() - 1);
        for (int press = 0; press < 4; press++) {
            next.performClick();
        }
        assertEquals(activity.getString(R.string.showcase_workout_general_title), tour.getTitleText().toString());
        next.performClick();
        assertEquals(View.GONE, tour.getVisibility());
        assertTrue(activity.getSharedPreferences("GlobalPref", 0).getBoolean("workoutHelpShown", false));

        // A new screen built with the same intent finds the flag set and adds no tour.
        WorkoutDetails again = Robolectric.buildActivity(WorkoutDetails_.class, activity.getIntent()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup againDecor = (ViewGroup) again.getWindow().getDecorView();
        assertTrue(!(againDecor.getChildAt(againDecor.getChildCount() - 1) instanceof ShowcaseView));
    }
}
