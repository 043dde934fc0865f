package dk.obberel.common.client.util.training;

import com.melbelio.dto.model.TrainingPlan;
import com.melbelio.dto.model.WeekMobile;
import com.melbelio.dto.model.WorkoutMobile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class MobileTrainingPlanUtils {

    /**
     * Find the next workout. Indicates the next workout to be run.
     * 
     * @return - the next WorkoutMobile to run
     */
    public static WorkoutMobile findNextWorkout(TrainingPlan trainingPlan) {

	// allWorkouts returns a new list, so the in-place reverse below leaves the plan's weeks
	// untouched.
	List<WorkoutMobile> workoutMobiles = allWorkouts(trainingPlan);

	return findNextWorkout(workoutMobiles);
    }

    /**
     * Reverses the caller's list in place. An empty list throws at get(0). If no unperformed
     * workout is met, the last workout in the original order is returned.
     */
    public static WorkoutMobile findNextWorkout(List<WorkoutMobile> workoutMobiles) {

	Date today = DateUtils.truncate(new Date(), Calendar.DATE);

	// Reverse collection (in place)
	Collections.reverse(workoutMobiles);

	WorkoutMobile previous = workoutMobiles.get(0);

	// Determined next date to run by looping through the collection and
	// compare to the current searched. In the end one will be the best for
	// next data to run (the last not performed workout)
	for (WorkoutMobile workoutMobile : workoutMobiles) {

	    // Is now
	    if (workoutMobile.getScheduledDate().compareTo(today) == 0) {
		if (workoutMobile.getTraining_id() == 0) {
		    previous = workoutMobile;
		}
		break;
	    }

	    // Is past - stop here
	    else if (workoutMobile.getScheduledDate().before(today)) {
		if (workoutMobile.getTraining_id() == 0) {
		    previous = workoutMobile;
		}
		break;
	    }

	    // Is future
	    else {
		// Later matches overwrite earlier ones, so among future workouts the earliest unperformed
		// one is kept.
		if (workoutMobile.getTraining_id() == 0) {
		    previous = workoutMobile;
		}
	    }
	}

	return previous;

    }

    /**
     * List of all workouts
     */
    private static List<WorkoutMobile> allWorkouts(TrainingPlan trainingPlan) {

	List<WorkoutMobile> workouts = new ArrayList<WorkoutMobile>();

	// Loop trough weeks
	for (WeekMobile week : trainingPlan.getWeeks()) {
	    workouts.addAll(week.getWorkoutMobiles());
	}

	return workouts;

    }

    /**
     * 
     * @return - Current week or null if no week has started
     */
    public static WeekMobile getCurrentWeek(TrainingPlan trainingPlan) {

	Date toDay = new Date();

	WeekMobile currentWeek = null;

	// Search backwards for the latest week that has started
	for (int i = trainingPlan.getWeeks().size() - 1; i >= 0; i--) {

	    // Assumes weeks are ordered by start. The current time is compared here, not midnight.
	    if (!toDay.before(trainingPlan.getWeeks().get(i).getStart())) {
		currentWeek = trainingPlan.getWeeks().get(i);
		break;
	    }
	}

	return currentWeek;

    }

    /**
     * 
     * @return - Next week or null if not found
     */
    public static WeekMobile getNextWeek(TrainingPlan trainingPlan) {

	WeekMobile weekMobile = getCurrentWeek(trainingPlan);
	// With no started week, indexOf gives -1 when no week is null, so the first week is returned.
	int currentWeekIndex = trainingPlan.getWeeks().indexOf(weekMobile);
	return currentWeekIndex < trainingPlan.getWeeks().size() - 1 ? trainingPlan.getWeeks().get(currentWeekIndex + 1) : null;

    }

}
