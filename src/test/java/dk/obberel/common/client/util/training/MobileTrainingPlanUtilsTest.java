/*
 * Checks how MobileTrainingPlanUtils picks the current week, the next week and the next workout of
 * a training plan relative to today. The helpers date weeks and workouts in whole days from
 * today's midnight, so the results do not depend on the time of day. A workout with training id 0
 * is treated as not yet performed, and any other id as done.
 */
package dk.obberel.common.client.util.training;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.melbelio.dto.model.TrainingPlan;
import com.melbelio.dto.model.WeekMobile;
import com.melbelio.dto.model.WorkoutMobile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;

public class MobileTrainingPlanUtilsTest {

    private static Date daysFromToday(int days) {
        return DateUtils.addDays(DateUtils.truncate(new Date(), Calendar.DATE), days);
    }

    private static WeekMobile week(int startDay) {
        WeekMobile week = new WeekMobile();
        week.setStart(daysFromToday(startDay));
        week.setWorkoutMobiles(new ArrayList<WorkoutMobile>());
        return week;
    }

    /**
     * The workout is appended to its week, so the order of calls sets the order of the week's
     * list.
     */
    private static WorkoutMobile workout(WeekMobile week, int day, long trainingId) {
        WorkoutMobile workout = new WorkoutMobile();
        workout.setScheduledDate(daysFromToday(day));
        workout.setTraining_id(trainingId);
        week.getWorkoutMobiles().add(workout);
        return workout;
    }

    private static TrainingPlan plan(WeekMobile... weeks) {
        TrainingPlan plan = new TrainingPlan();
        plan.setWeeks(new ArrayList<WeekMobile>(Arrays.asList(weeks)));
        return plan;
    }

    @Test
    public void currentAndNextWeekAroundToday() {
        // Of weeks starting 10 days ago, 3 days ago and in 4 days, the one begun 3 days ago holds
        // today and the one in 4 days is next.
        WeekMobile past = week(-10);
        WeekMobile current = week(-3);
        WeekMobile future = week(4);
        TrainingPlan plan = plan(past, current, future);
        assertSame(current, MobileTrainingPlanUtils.getCurrentWeek(plan));
        assertSame(future, MobileTrainingPlanUtils.getNextWeek(plan));

        // Before the first week starts there is no current week, and the next week is the first
        // one.
        TrainingPlan notStarted = plan(week(2), week(9));
        assertNull(MobileTrainingPlanUtils.getCurrentWeek(notStarted));
        assertSame(notStarted.getWeeks().get(0), MobileTrainingPlanUtils.getNextWeek(notStarted));

        // Once the last week has begun there is no next week.
        TrainingPlan lastWeek = plan(week(-9), week(-2));
        assertNull(MobileTrainingPlanUtils.getNextWeek(lastWeek));
    }

    @Test
    public void nextWorkoutIsTheFirstUnperformedFromToday() {
        WeekMobile week = week(-3);
        // Yesterday's workout is still open but lies before today, so it is passed over.
        workout(week, -1, 0);
        // Today's workout already has a training id, so it counts as done and the search moves on
        // to tomorrow.
        workout(week, 0, 12);
        WorkoutMobile tomorrow = workout(week, 1, 0);
        workout(week, 3, 0);
        TrainingPlan plan = plan(week);
        assertSame(tomorrow, MobileTrainingPlanUtils.findNextWorkout(plan));
        // The plan's own order is left alone.
        assertSame(tomorrow, week.getWorkoutMobiles().get(2));

        // An open workout today is picked before any later one.
        WeekMobile missed = week(-3);
        WorkoutMobile today = workout(missed, 0, 0);
        workout(missed, 2, 0);
        assertSame(today, MobileTrainingPlanUtils.findNextWorkout(plan(missed)));

        WeekMobile allDone = week(-6);
        workout(allDone, -5, 1);
        WorkoutMobile last = workout(allDone, -1, 2);
        // When every workout is done and in the past, the list form of the call returns the latest
        // one.
        List<WorkoutMobile> workouts = new ArrayList<WorkoutMobile>(allDone.getWorkoutMobiles());
        assertSame(last, MobileTrainingPlanUtils.findNextWorkout(workouts));
    }
}
