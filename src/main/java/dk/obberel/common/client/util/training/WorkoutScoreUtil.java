package dk.obberel.common.client.util.training;

import com.melbelio.model.trainingprogram.WorkOut;

public class WorkoutScoreUtil {

	/**
	 * The workout argument is never read, and the result is always 0.
	 */
	public static int calcTotalScoreForWorkout(WorkOut wo) {

		// Scoring is not implemented; always 0
		int score = 0;

		return score;

	}

}
