/*
 * Computes planned and achieved training-load figures for a running program: distances, durations,
 * i-points, vdot estimates and scores scaled by 6. Step-level methods recurse through repetition
 * groups, multiplying the summed sub-step result by the repetition count. Workout- and week-level
 * methods add those results up over steps or workouts, and most fall back to a vdot of 45 when a
 * workout has none. Paces are combined with distances as seconds per kilometre against metres.
 * createWorkoutMobileWithAllStepsAndScores ties it together: it unfolds a workout's steps, pairs
 * each recorded lap with the step at the same index, and fills a TrainingMobile with per-lap and
 * total actual and planned scores.
 */
package dk.obberel.common.client.util.training;

import com.melbelio.dto.model.Lap;
import com.melbelio.dto.model.StepMobile;
import com.melbelio.dto.model.TrainingMobile;
import com.melbelio.dto.model.WeatherMobile;
import com.melbelio.dto.model.WorkoutMobile;
import com.melbelio.model.SubTraining;
import com.melbelio.model.Training;
import com.melbelio.model.trainingprogram.Step;
import com.melbelio.model.trainingprogram.Week;
import com.melbelio.model.trainingprogram.WorkOut;
import com.melbelio.model.trainingprogram.enums.DurationType;
import com.melbelio.model.trainingprogram.enums.Target;
import com.melbelio.model.trainingprogram.enums.WorkOutType;
import com.melbelio.utils.ipoint.IPoint;
import com.melbelio.utils.ipoint.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state: every member is static, so the methods can be called in any order.
 */
public class IPointUtils {

	/**
	 * Fixed vdot that calculatePlannedScoreForStep uses for RUNWALK workouts in place of the
	 * workout's own vdot.
	 */
	public static final double BASE_VDOT_FOR_RUN_WALK = 20;
	
	/**
	 * Returns the planned duration of a step in seconds. Time steps read their minutes and seconds
	 * directly, and distance steps are converted through a pace. Steps whose duration is neither
	 * time nor distance, or is null, give 0.
	 */
	public static Integer getTotalTrainingTimeInSeconds(Step step, double baseVdot, boolean isFormTest) {
		Integer repetitions = step.getRepetitions();
		DurationType duration = step.getDuration();
		Integer minutes = step.getMinutes();
		Integer seconds = step.getSeconds();
		Integer distance = step.getDistance();

		int totalTrainingTimeInSeconds = 0;

		// A non-zero repetition count marks a group. Its own duration fields are ignored, and the
		// sub-step times are summed and multiplied. For example, 4 repetitions of a 60 s step plus
		// a 90 s step give (60+90)*4 = 600.
		if (repetitions != null && repetitions != 0) {
			totalTrainingTimeInSeconds = 0;
			for (Step substep : step.getSteps()) {
				totalTrainingTimeInSeconds = totalTrainingTimeInSeconds
						+ getTotalTrainingTimeInSeconds(substep, baseVdot, isFormTest);
			}
			totalTrainingTimeInSeconds = totalTrainingTimeInSeconds * repetitions;
		} else {

			if (duration != null && duration.isTime()) {
				int seconds2 = 0;
				int minutes2 = 0;
				if (minutes != null)
					minutes2 = minutes * 60;
				if (seconds != null)
					seconds2 = seconds;

				// Null parts count as 0. For example, 2 minutes and 30 seconds give 120+30 = 150.
				totalTrainingTimeInSeconds = minutes2 + seconds2;
			} else if (duration != null && duration.isDistance()) {
				Double pace = null;
				if (isFormTest) {
					// Form-test distance steps take their time from the base vdot alone, not from
					// a target pace.
					totalTrainingTimeInSeconds = IPoint.calculateTrainingTimeByVdot(distance, baseVdot);
				} else {
					pace = IPoint.getPace(step.getTarget(), baseVdot, 10);

					if (pace != null) {
						// Pace is in seconds per km, so 1000/pace is metres per second. For
						// example, 1000 m at pace 300 gives 1000/(1000/300) = 300 s.
						totalTrainingTimeInSeconds = Double.valueOf((distance / (1000 / pace))).intValue();
					} else {
						totalTrainingTimeInSeconds = 0;
					}
				}
			}
		}

		return totalTrainingTimeInSeconds;
	}

	/**
	 * Returns the planned i-points of a step. A leaf is scored from its derived distance and time
	 * at the given vdot, and a group scores its summed sub-steps times the repetition count.
	 */
	public static double calcIpoint(Step step, Double vdot, boolean isFormTest) {
		double ipoint;
		Integer repetitions = step.getRepetitions();
		List<Step> substeps = step.getSteps();
		if (repetitions != null && repetitions != 0) {
			double totalIpoints = 0;
			for (Step substep : substeps) {
				totalIpoints = totalIpoints + calcIpoint(substep, vdot, isFormTest);
			}
			ipoint = totalIpoints * repetitions;
		} else {
			ipoint = IPoint.calcIPointsPrDistance(vdot, getTotalDistance(step, vdot), getTotalTrainingTimeInSeconds(step, vdot, isFormTest));
		}

		return ipoint;
	}

	public static Double calcPace(Step step, Double vdot) {
		return IPoint.calcPace(step.getTarget(), vdot);
	}
	
	/**
	 * Returns the planned distance of a step in metres. Distance steps use their stated distance,
	 * and time steps are converted at the target pace. Rest targets and other duration types give
	 * 0.
	 */
	public static Integer getTotalDistance(Step step, double vdot) {
		Integer repetitions = step.getRepetitions();
		DurationType duration = step.getDuration();
		Integer minutes = step.getMinutes();
		Integer seconds = step.getSeconds();
		Integer distance = step.getDistance();
		Target target = step.getTarget();

		Integer totalDistance = 0;
		if (repetitions != null && repetitions != 0) {
			Integer totaldistance = 0;
			for (Step substep : step.getSteps()) {
				totaldistance = totaldistance + getTotalDistance(substep, vdot);
			}
			totalDistance = totaldistance * repetitions;
		} else {

			if (duration == DurationType.Distance) {
				totalDistance = (distance == null ? 0 : distance);

			} else {
				if (duration == DurationType.Time) {
					if (target.isRest())
						totalDistance = 0;
					else {
						Double pace = IPoint.getPace(step.getTarget(), vdot, 10);

						if (pace != null) {
							int minutter = 0;
							if (minutes != null) minutter = minutes;
							// Seconds divided by seconds-per-km gives km, and multiplying by 1000
							// gives metres. For example, 10 minutes at pace 300 gives 600/300*1000
							// = 2000 m.
							Double frac = (double)(minutter * 60  + ((seconds != null) ? seconds : 0)) / pace * 1000;

							totalDistance = frac.intValue();
						} else {
							totalDistance = 0;
						}
					}
				} else
					totalDistance = 0;
			}
		}

		return totalDistance;
	}

	/**
	 * Same as getTotalTrainingTimeInSeconds, but only leaves whose target is intensive contribute.
	 * Form tests get no special handling here.
	 */
	public static Integer getTotalIntensiveTrainingTimeInSeconds(Step step, double vdot) {
		Integer repetitions = step.getRepetitions();
		DurationType duration = step.getDuration();
		Integer minutes = step.getMinutes();
		Integer seconds = step.getSeconds();
		Integer distance = step.getDistance();
		Target target = step.getTarget();

		int totalTrainingTimeInSeconds = 0;
		if (repetitions != null && repetitions != 0) {
			totalTrainingTimeInSeconds = 0;
			for (Step substep : step.getSteps()) {
				totalTrainingTimeInSeconds = totalTrainingTimeInSeconds + getTotalIntensiveTrainingTimeInSeconds(substep, vdot);
			}
			totalTrainingTimeInSeconds = totalTrainingTimeInSeconds * repetitions;
		} else {
			if (duration != null && duration.isTime() && target != null && target.isIntensive()) {
				int seconds2 = 0;
				int minutes2 = 0;
				if (minutes != null)
					minutes2 = minutes * 60;
				if (seconds != null)
					seconds2 = seconds;

				totalTrainingTimeInSeconds = minutes2 + seconds2;
			} else if (duration != null && duration.isDistance() && target != null && target.isIntensive()) {

				Double pace = IPoint.getPace(step.getTarget(), vdot, 10);

				if (pace != null) {
					totalTrainingTimeInSeconds = Double.valueOf((distance / (1000 / pace))).intValue();

				} else {
					totalTrainingTimeInSeconds = 0;
				}
			}
		}

		return totalTrainingTimeInSeconds;
	}

	/**
	 * Same as getTotalDistance, but only intensive targets count. Intensive time steps whose
	 * target is also rest or no-goal give 0.
	 */
	public static Integer getTotalIntensiveDistance(Step step, double vdot) {
		Integer repetitions = step.getRepetitions();
		DurationType duration = step.getDuration();
		Integer minutes = step.getMinutes();
		Integer seconds = step.getSeconds();
		Integer distance = step.getDistance();
		Target target = step.getTarget();

		Integer totalDistance = 0;
		if (repetitions != null && repetitions != 0) {
			Integer totaldistance = 0;
			for (Step substep : step.getSteps()) {
				totaldistance = totaldistance + getTotalIntensiveDistance(substep, vdot);
			}
			totalDistance = totaldistance * repetitions;
		} else {
			if (duration == DurationType.Distance && target.isIntensive()) {
				totalDistance = (distance == null ? 0 : distance);
			} else {
				if (duration == DurationType.Time && target.isIntensive()) {
					if (target.isRest() || target.isNoGoal())
						totalDistance = 0;
					else {
						Double pace = IPoint.getPace(step.getTarget(), vdot, 10);
						if (pace != null) {
							int minutter = 0;
							if (minutes != null)
								minutter = minutes;
							Integer frac = Double.valueOf((minutter * 60 + ((seconds != null) ? seconds : 0)) / pace * 1000).intValue();
							totalDistance = frac;
						} else {
							totalDistance = 0;
						}
					}
				} else
					totalDistance = 0;
			}
		}

		return totalDistance;
	}

	/**
	 * Accepts a pace from 5% faster than the target pace up to 5% slower than the target pace plus
	 * 10 s. For example, target 300 accepts 285 to 325.5.
	 */
	public static boolean isCorrectPace(Step step, double vdot, double trainingPace) {
		double slip = 0.05;
		double lowerPace = calcPace(step, vdot) * (1 - slip);

		double upperPace = (calcPace(step, vdot) + 10) * (1 + slip);

		return (trainingPace >= lowerPace && trainingPace <= upperPace);
	}

	/**
	 * With slip set to 0, the band runs from the truncated target pace to the truncated target
	 * pace plus 10. For example, target 300.7 gives 300..310. A lower number of seconds per km
	 * means faster running, hence FAST below the band.
	 */
	public static Lap.PaceStatus paceStatus(Target paceType, double vdot, double trainingPace) {
		double slip = 0;
		double correctPace = IPoint.getPace(paceType, vdot, 0);

		int lowerPace = (int) (correctPace * (1 - slip));
		int upperPace = (int) ((correctPace + 10) * (1 + slip));

		if (trainingPace < lowerPace)
			return Lap.PaceStatus.FAST;
		else if (trainingPace > upperPace)
			return Lap.PaceStatus.SLOW;

		return Lap.PaceStatus.OK;
	}

	/**
	 * Accepts a recorded distance within ±10% of the step's planned distance. For example, a 5000
	 * m step accepts 4500..5500.
	 */
	public static boolean isCorrectDistance(Step step, double vdot, Double quantity) {
		double stepDist = getTotalDistance(step, vdot);
		double slip = 0.1;

		return quantity >= stepDist * (1 - slip) && quantity <= stepDist * (1 + slip);
	}

	/**
	 * Unlike the other workout aggregators, this one gives 0 when the workout has no vdot instead
	 * of falling back to 45.
	 */
	public static Integer getDistance(WorkOut workOut) {
		Integer distance = 0;

		if (workOut.getVdot() != null) {
			for (Step step : workOut.getSteps()) {
				distance += getTotalDistance(step, workOut.getVdot());
			}
		}
		return distance;
	}

	public static Integer getTrainingTimeInSeconds(WorkOut workOut) {
		Integer seconds = 0;
		for (Step step : workOut.getSteps()) {
			double vdot = (workOut.getVdot() != null) ? workOut.getVdot() : 45;
			seconds += getTotalTrainingTimeInSeconds(step, vdot, workOut.isFormTest());
		}

		return seconds;
	}

	public static Integer getIntensiveTrainingTimeInSeconds(WorkOut workOut) {
		Integer seconds = 0;
		for (Step step : workOut.getSteps()) {
			double vdot = (workOut.getVdot() != null) ? workOut.getVdot() : 45;
			seconds += getTotalIntensiveTrainingTimeInSeconds(step, vdot);
		}

		return seconds;
	}

	public static Integer getIntensiveDistance(WorkOut workOut) {
		Integer distance = 0;

		for (Step step : workOut.getSteps()) {
			double vdot = (workOut.getVdot() != null) ? workOut.getVdot() : 45;
			distance += getTotalIntensiveDistance(step, vdot);
		}

		return distance;
	}

	public static double getIpoints(WorkOut workOut) {
		double iPoint = 0;
		for (Step step : workOut.getSteps()) {
			iPoint += calcIpoint(step, (workOut.getVdot() != null) ? workOut.getVdot() : 45, workOut.isFormTest());
		}

		return iPoint;
	}

	/**
	 * Only a leading warm-up step counts. A vdot of 1 is passed, which the time-based calculation
	 * does not use.
	 */
	public static int getWarmUpTimeInSeconds(WorkOut workOut) {
		return (workOut.getSteps().size() > 0 && workOut.getSteps().get(0).isWarmUp()) ? getTotalTrainingTimeInSeconds(workOut.getSteps().get(0), 1, false) : 0;
	}

	/**
	 * Sums planned distances over the week. A null workout list gives 0.
	 */
	public static double getDistance(Week week) {
		double res = 0;
		if (week.getWorkOuts() != null) {
			for (WorkOut workOut : week.getWorkOuts()) {
				res += getDistance(workOut);
			}
		}

		return res;
	}

	/**
	 * Largest planned single-workout distance in the week, or 0 when there are no workouts.
	 */
	public static double getLongestDistanceInWeek(Week week) {
		double max = 0;
		if (week.getWorkOuts() != null) {
			for (WorkOut workOut : week.getWorkOuts()) {
				max = Math.max(getDistance(workOut), max);
			}
		}
		return max;
	}

	// -----------------------------------------------------------------------
	// IPOINT Utils:
	// -----------------------------------------------------------------------

	/**
	 * Calculates the i-points of a training, summed over its sub trainings when it has any.
	 * 
	 * @param training
	 * @param vdot
	 * @return 0 when training is null
	 */
	public static double calcIpointForTraining(Training training, Double vdot) {
		// Scores actual performance: without laps, the training's total quantity and seconds are
		// used as one segment.
		double score = 0;

		if (training == null) {
			return score;
		}

		List<SubTraining> subtrainings = training.getSubTrainings();

		if (subtrainings.size() > 0) {
			score = calculateIPointForSubTrainings(vdot, subtrainings);
		} else {
			score = IPoint.calcIPointsPrDistance(vdot, training.getQuantity(), (double) training.getSeconds());
		}
		return score;
	}

	/**
	 * Use for a SINGLE step only. For a form test the second step is scored as the form test step.
	 * 
	 * @param workout
	 * @param step
	 * @return planned score for the step
	 */
	public static long calculatePlannedScoreForStep(WorkOut workout, Step step) {
		// Form tests score their second step, and run/walk workouts score with
		// BASE_VDOT_FOR_RUN_WALK. All other steps use the workout vdot or 45.
		long score = 0;
		
		if (workout.isFormTest() && workout.getSteps().indexOf(step) == 1) // form test, qualify on step 2, because step 1=warmup
			score = calculateScoreForFormtest(workout.getVdot(), step.getDuration(), step.getDistance(), step.getTotalTimeInSeconds());
		else {
			if (workout.getWorkoutType()!=null && workout.getWorkoutType() == WorkOutType.RUNWALK)
				score = calculateScore(true, step, BASE_VDOT_FOR_RUN_WALK);
			else {
				score = calculateScore(false, step, (workout.getVdot() != null) ? workout.getVdot() : 45);
			}
			
		}
		return score;
	}

	/**
	 * A null or zero pace gives 0 instead of dividing by it. For example, 600 s at pace 300 gives
	 * 2000 m.
	 */
	public static double calcDistanceForTargetAndVDot(long secondsUsed, double vdot, Target target) {
		Double pace = IPoint.getPace(target, vdot, 0);
		return pace != null && pace != 0 ? ((double) secondsUsed / pace) * 1000d : 0;
	}
	
	/**
	 * Inverse of calcDistanceForTargetAndVdot: for example, 2000 m at pace 300 gives
	 * 2000/(1000/300) = 600 s.
	 */
	private  static double calcTimeForTargetAndVdot(Integer distance, Double vdot, Target target) {
		Double pace = IPoint.getPace(target, vdot, 0);
		return pace != null && pace != 0 ? distance/(1000/pace) : 0;
	}

	/**
	 * Score for a step, either DISTANCE or TIME based. Repeated steps are summed over their sub steps.
	 */

	public static long calculateScore(boolean isRunWalk, Step step, Double vdot) {

			// For a planned leaf, the missing quantity is derived at exactly the target pace. A
			// time step gets a distance and a distance step gets a time, so the planned score is
			// what a runner on target would earn.
			if (step.getRepetitions() == null || step.getRepetitions() == 0) {
				if (step.isTimeStep()) {
					double distance = calcDistanceForTargetAndVDot(step.getTotalTimeInSeconds(), vdot, step.getTarget());
					return calculateScore(isRunWalk, vdot, step.getTarget(), step.getDuration(), distance, step.getTotalTimeInSeconds());

				} else {
					double seconds = calcTimeForTargetAndVdot(step.getDistance(), vdot, step.getTarget());
					return calculateScore(isRunWalk, vdot, step.getTarget(), step.getDuration(), step.getDistance(), seconds);
				}
			} else {
				// Groups are scored as the sum of their sub-step scores times the repetition
				// count.
				int score = 0;
				for (Step subStep : step.getSteps()) {
					score += calculateScore(false, subStep, vdot);
				}
				score = score * step.getRepetitions();
				return score;
			}
	}

	/**
	 * planned/2 is integer division, so 601 planned seconds needs 300 completed.
	 */
	public static long calculateScoreForWarmup(int secondsPlanned, int secondsCompleted) {
		if (secondsCompleted >= secondsPlanned / 2)
			return 5; // 5 points awarded, if completed at least 50% of planned warm up time
		else
			return 0;
	}

	/**
	 * The real method to calculate score
	 * 
	 * @param vdot
	 * @param target
	 * @param durationType
	 * @param distance
	 * @param seconds
	 * @return
	 */
	public static long calculateScore(boolean isRunWalk, double vdot, Target target, DurationType durationType, double distance, double seconds) {

		// Computed before the null checks, so it is evaluated even when the method then returns 0.
		double intensityPointScored = IPoint.calcIPointsPrDistance(vdot, distance, seconds);

		if (target == null)
			return 0;

		Double paceAtTarget = IPoint.getPace(target, vdot, 0); // Target for vdot, disregarding form test

		if (paceAtTarget == null)
			return 0;

		// maxPace is the target pace (fewest seconds per km), and minPace is 10 s/km slower.
		// Running anywhere within this band earns the full score.
		double maxPace = paceAtTarget;
		double minPace = maxPace + 10;

		// Walk is tested before the pace checks, so walking targets always give 0.
		if (target.isWalk())
			return 0;
		else if (target.isPace() || (isRunWalk && target.isNoGoal())) {

			double pointAtMaxPace;
			double pointAtMinPace;

			// The band limits are turned into i-points. A distance step gets the fastest and
			// slowest times, and a time step gets the longest and shortest distances. Any other
			// duration type gives 0.
			if (durationType.isDistance()) {
				double minSecondsUsedForDistance = distance / (1000 / maxPace);
				double maxSecondsUsedForDistance = distance / (1000 / minPace);
				pointAtMaxPace = IPoint.calcIPointsPrDistance(vdot, distance, minSecondsUsedForDistance);
				pointAtMinPace = IPoint.calcIPointsPrDistance(vdot, distance, maxSecondsUsedForDistance);
			} else if (durationType.isTime()) {
				double minDistanceForTime = (seconds / minPace) * 1000;
				double maxDistanceForTime = (seconds / maxPace) * 1000;
				pointAtMaxPace = IPoint.calcIPointsPrDistance(vdot, maxDistanceForTime, seconds);
				pointAtMinPace = IPoint.calcIPointsPrDistance(vdot, minDistanceForTime, seconds);
			} else {
				return 0;
			}

			double realScore = 0;
			// Inside the band the full pointAtMaxPace is given. Outside it, the score drops by the
			// amount of overshoot or undershoot. For example, with max 10 and min 9, a scored 11
			// gives 9 and a scored 8 also gives 9.
			if (intensityPointScored <= pointAtMaxPace && intensityPointScored >= pointAtMinPace) {
				realScore = pointAtMaxPace;
			} else if (intensityPointScored > pointAtMaxPace) {
				realScore = pointAtMaxPace - (intensityPointScored - pointAtMaxPace); // reduce i-point if speed exceeds pace
			} else if (intensityPointScored < pointAtMinPace) {
				realScore = pointAtMaxPace - (pointAtMinPace - intensityPointScored); // reduce i-point if speed falls below pace
			}
			
			long idealScore = Math.round(pointAtMaxPace * 6);
			long score = Math.round(realScore * 6);
			// Makes sure an off-band result never rounds up to the ideal. For example, ideal 10.0
			// and real 9.95 both round to 60, so the score becomes 59.
			if (realScore!=pointAtMaxPace && score == idealScore) {
				// rounding error!!!  have to remove one score
				score--;
			}
			return score;
		} else if (target.isWarmUp()) {
			return 5; // Full/partially completed warm up gives 5 bonus points
		} else
			return 0;
	}

	/**
	 * Returns seconds per km. For example, 5000 m in 1500 s gives 300. A distance of 0 makes the
	 * double division infinite (NaN if time is also 0), and the int cast then yields
	 * Integer.MAX_VALUE (or 0).
	 */
	public static int getPace(double distanceMeters, int timeSeconds) {
		double distanceKm = distanceMeters / 1000;
		return (int) (timeSeconds / distanceKm);
	}

	/**
	 * If any lap throws, the whole sum is discarded and 0 is returned, not a partial total.
	 */
	public static double calculateIPointForSubTrainings(Double vdot, List<SubTraining> subtrainings) {
		double iPoints = 0;
		try {
			for (SubTraining subTraining : subtrainings) {
				iPoints += IPoint.calcIPointsPrDistance(vdot, subTraining.getQuantity(), subTraining.getTotalTrainingTimeInSecond());
			}
		} catch (Exception e) {
			e.printStackTrace();
			iPoints = 0;
		}
		return iPoints;
	}

	/**
	 * Planned i-points for the week, summed from each workout's steps.
	 */
	public static double calcIPointForWeek(Week week) {

		double ipoint = 0;
		for (WorkOut workout : week.getWorkOuts()) {
			ipoint += IPointUtils.getIpoints(workout);
		}
		return ipoint;
	}

	/**
	 * Achieved i-points for the week, taken from the recorded trainings only. Workouts without a
	 * training are skipped, and a non-positive total is returned as 0.
	 */
	public static double getIPointScoreForWeek(Week week) {

		Double ipoint = 0d;
		for (WorkOut workout : week.getWorkOuts()) {
			if (workout.getTraining() != null) {
				ipoint += calcIpointForTraining(workout.getTraining(), workout.getVdot());
			}
		}

		return ipoint > 0 ? ipoint : 0;
	}

	/**
	 * Returns the best vdot estimate rather than i-points. With laps, it is the maximum over the
	 * laps. Without laps, it comes from the training's total time and quantity.
	 */
	public static double calcIPointForTraining(Training training) {
		double score = 0;
		if (training.getSubTrainings().size() > 0) {
			for (SubTraining subTraining : training.getSubTrainings()) {
				double subTrainingVdot = 0;
				// A time-triggered lap lasting exactly 12 minutes (720 s) is treated as a Cooper
				// test and estimated from its distance.
				if (subTraining.isTimeTriggerMethod() && subTraining.getTotalTrainingTimeInSecond() == 12 * 60) {
					subTrainingVdot = IPoint.calculateVdotFromCooper(subTraining.getQuantity());
				} else {
					// IMPORTANT: Validity for vdot calculation only for distance above 1500 meters:
					if (subTraining.getQuantity() >= 1500)
						subTrainingVdot = IPoint.calculateVDotMax(subTraining.getTotalTrainingTimeInSecond(), subTraining.getQuantity());
				}
				score = Math.max(score, subTrainingVdot);
				
			}
			// Math.max propagates NaN, and the negated comparison also turns NaN into 0.
			if (!(score > 0)) {
				score = 0;
			}
		} else {
			// For example, 1 h 2 min 5 s gives 3600+120+5 = 3725 s. The whole-training path needs
			// more than 1500 m, while the lap path accepts exactly 1500.
			double timeSec = (training.getTrainingHours() * 3600) + (training.getTrainingMinutes() * 60) + (training.getTrainingSeconds());
			
			if (timeSec > 0 && (training.getQuantity()) > 1500) {
				if (training.getTrainingType() != null) {
					if (training.getTrainingType().getName().equals("Cooper")) {
						score = (IPoint.calculateVdotFromCooper(training.getQuantity()));
					} else {
						score = IPoint.calculateVDotMax(timeSec, training.getQuantity());
					}
				} else
					score = 0;
			} else {
				score = 0;
			}
		}
		return score;
	}

	/**
	 * Returns the fastest target pace as the smallest positive seconds-per-km value among the
	 * targeted steps. For example, paces 300 and 280 give 280, and 1000 is returned if none is
	 * positive.
	 */
	public static int calcMaxPace(WorkOut workout) {
		int maxPace = 1000;
		for (Step step : workout.getSteps()) {
			if (step.getTarget() != null) {
				Double pace = calcPace(step, (workout.getVdot() != null) ? workout.getVdot() : 45);
				if (pace > 0)
					maxPace = (int) Math.min(maxPace, pace);
			}
		}
		return maxPace;
	}

	public static int calcAvgPace(WorkOut workout) {
		return 0;
	}

	/**
	 * Scores the form test as if the runner ran exactly at their vdot, scaled by 6 and rounded. A
	 * distance test derives the time from the vdot. Any other duration uses the Cooper distance
	 * for the vdot over the planned time.
	 */
	public static int calculateScoreForFormtest(double vdot, DurationType duration, Integer plannedDistance, Integer plannedTime) {
		if (duration.isDistance()) {
			return (int) Math.round(IPoint.calcIPointsPrDistance(vdot, plannedDistance, IPoint.calculateTrainingTimeByVdot(plannedDistance, vdot))*6);
		} else {
			return (int) Math.round(IPoint.calcIPointsPrDistance(vdot, IPoint.calculateCooperDistanceFromVdot(vdot), plannedTime)*6);
		}
	}
	

	/**
	 * Step hierarchy is maintained too. This is a Mobile version.
	 * 
	 * 
	 * @param workoutMobile : WorkoutMobile : The workout to sum score for
	 * @return : int : Sum of planned score over all steps of workoutMobile
	 */
	public static int calculatePlannedScoreForWorkout(WorkoutMobile workoutMobile) {
		
		int result = 0;
		for (StepMobile step : workoutMobile.getSteps()) {
			result += getStepScore(step);
		}
		return result;
	}

	/**
	 * Recursively calls itself to sum score over repeated steps.
	 * 
	 * @param step
	 * @return
	 */
	private static int getStepScore(StepMobile step) {
		int score;
		if (step.isRepetition()) {
			int subScore = 0;
			for (StepMobile subStep : step.getSteps()) {
				subScore += getStepScore(subStep);
			}
			// A repetition group with a null count contributes 0.
			score = subScore * (step.getRepetitions()!=null? step.getRepetitions() : 0);
		} else {
			score = step.getPlannedScore();
		}
		return score;
	}

	/**
	 * Unfolds all steps so all repetitions count as many single steps.
	 * 
	 * @param workOut  : WorkOut - Coming in with repetitions.
	 * @return  :  List<Step> - Going out as a list of individual steps. No steps with repetition.
	 */
	public static List<Step> createCompleteStepList(WorkOut workOut) {
		List<Step> result = new ArrayList<Step>();
		if (workOut!=null) {
			for (Step step : workOut.getSteps()) {
				// Only one level is unfolded: entries inside a group are added as they are, even
				// if they are groups themselves.
				if (step.isRepetition()) {
					// step has repetitions
					for (int i=0;i<step.getRepetitions();i++) {
						for (Step subStep : step.getSteps()) {
							result.add(subStep.clone());
						}
					}
				} else {
					// regular step
					result.add(step.clone());
				}
			}			
		}

		return result;
	}
	
	/**
	 * Creates a Mobile version of the Training
	 * 
	 * @param training :  Training
	 * @return   : TrainingMobile without laps.
	 */
	public static TrainingMobile createTrainingMobileFromTraining(
			Training training) {
		
		// Copies scalar fields one to one. Route and weather are mapped only when present, and
		// laps are left for createWorkoutMobileWithAllStepsAndScores.
		TrainingMobile trainingMobile = new TrainingMobile();
		trainingMobile.setDistance(training.getQuantity());
		trainingMobile.setDurationInSecond(training.getSeconds());
		trainingMobile.setDate(training.getDate());
		trainingMobile.setMaxPulse(training.getMaxPulse());
		trainingMobile.setPulse(training.getPulse());
		trainingMobile.setComment(training.getComment());
		trainingMobile.setEncodedRoute(training.getRoute()!=null ? training.getRoute().getEncodedRouteSmall() : null);
		trainingMobile.setId(training.getId());
		trainingMobile.setAvgCadence(training.getAvgCadence());
		if (training.getWeather()!=null) {
			WeatherMobile weatherMobile = new WeatherMobile(training.getWeather().getTemp(), training.getWeather().getWind(), training.getWeather().getWeatherId(), training.getWeather().getIcon());
			trainingMobile.setWeather(weatherMobile);
		}
		return trainingMobile;
	}
	
	/**
	 * All steps with repetitions count as 1 for each of all steps in the repetition group.
	 * 
	 *  
	 * @param training : Training : The training to create all laps and scores for
	 * @param trainingMobile  : TrainingMobile : The training mobile to populate with all laps
	 * @param workout : WorkOut that belongs to the training. May be NULL.
	 */
	public static void createWorkoutMobileWithAllStepsAndScores(
			Training training, TrainingMobile trainingMobile, WorkOut workout) {

		// A null workout gives an empty list, so no lap ever matches a step and the
		// workout-dependent code below is never reached.
		List<Step> allSteps = IPointUtils.createCompleteStepList(workout);
		
		int totalWorkoutScore = 0;
		int totalWorkoutPlannedScore = 0;
		
		// The first no-goal lap of a run/walk plan sets the reference pace that later no-goal laps
		// are judged against.
		double basePaceForWalkRunPlan = 0;
		boolean isBasePaceCalculated=false;
		for (SubTraining subTraining : training.getSubTrainings()) { // Laps. Any used Step / Plan must be "lined up according to lap number"
			int currentLapIndex = training.getSubTrainings().indexOf(subTraining);
			Lap lap = new Lap();
			lap.setDurationInSecond(subTraining.getTotalTrainingTimeInSecond());
			lap.setDistance(subTraining.getQuantity());
			lap.setCadence(subTraining.getCadence()!=null ? subTraining.getCadence().shortValue() : 0);
			lap.setCalories(subTraining.getCalories()!=null ? subTraining.getCalories() : 0);
			lap.setHeartRateAvg(subTraining.getPulse()!=null ? subTraining.getPulse() : 0);
			lap.setHeartRateMax(subTraining.getMaxHeartRate()!=null ? subTraining.getMaxHeartRate().shortValue() : 0);
			lap.setMaxSpeedMeterPrSecond(subTraining.getMaxSpeedMeterPrSecond()!=null ? subTraining.getMaxSpeedMeterPrSecond() : 0);
			
			lap.setStartTime(subTraining.getStartTime());
			
			// Laps beyond the number of unfolded steps are added with recorded data only: no
			// target, score or planned score.
			if (currentLapIndex < allSteps.size()) { // Lap has a matching planned step
				Step currentStep = allSteps.get(currentLapIndex);
				lap.setTarget(currentStep.getTarget());
				if (workout.getWorkoutType() != null && workout.getWorkoutType() == WorkOutType.RUNWALK) {
					if (currentStep != null) {
						int score = 0;
						// In run/walk plans, laps whose target is neither walk nor NoGoal keep a
						// score of 0.
						if (currentStep.getTarget().isWalk()) {
							score = 0;
						} else if (currentStep.getTarget() == Target.NoGoal) {
							double achievedPace = TimeUtil.getPace(subTraining.getTotalTrainingTimeInSecond(), subTraining.getQuantity());
							if (!isBasePaceCalculated) {
								isBasePaceCalculated = true;
								basePaceForWalkRunPlan = achievedPace;
							}
							
							boolean isCorrectPace = Math.abs(basePaceForWalkRunPlan - achievedPace) <= 30; // 30 seconds tolerance from the base pace
							long plannedScore = calculatePlannedScoreForStep(workout, currentStep);
							if (isCorrectPace)
								score = (int)plannedScore;
							else {
								int paceDiff = (int)((Math.abs((basePaceForWalkRunPlan - achievedPace))-30)); // each 10 seconds more or less add to percentage loss
								int pct = (int)Math.min(100, paceDiff / 10 *10 + 10); // +10 for wrong pace
								// For example, base 300 and achieved 345 give paceDiff 15. That
								// makes pct 15/10*10+10 = 20, so the lap earns 80% of the planned
								// score.
								score = (int)((100-pct) * plannedScore / 100);
							}
						}
						totalWorkoutScore = totalWorkoutScore + score;
						lap.setScore(score);
						// Walk and rest steps add nothing to the planned total, matching their
						// actual score of 0.
						if (!currentStep.isRest() && currentStep.getTarget() != Target.Walk) {
							lap.setPlannedScore(calculatePlannedScoreForStep(workout, currentStep));
							totalWorkoutPlannedScore+=lap.getPlannedScore();
						}
					}					
				} else {
					// Normal calculations for Interval series, Tempo runs et al.
					if (currentStep!=null) {
						int score;
						if (currentStep.getTarget().isPace()) {
							// Scores the lap from its actual distance and time against the target
							// band, using the same formula that produced the planned score.
							int trainingPace = getPace(lap.getDistance(), lap.getDurationInSecond());
							double vdot = (workout.getVdot() != null) ? workout.getVdot() : 45;
							lap.setPaceStatus(paceStatus(currentStep.getTarget(), vdot, trainingPace));
							score = (int) calculateScore(false, vdot, currentStep.getTarget(),
			                             currentStep.getDuration(), subTraining.getQuantity(), 
			                             subTraining.getTotalTrainingTimeInSecond());
						} 
						else
						if (currentStep.isWarmUp()) {
							score = (int) calculateScoreForWarmup(currentStep.getTotalTimeInSeconds(), lap.getDurationInSecond());
							if (score>0)
								lap.setPaceStatus(Lap.PaceStatus.OK);
							else
								lap.setPaceStatus(Lap.PaceStatus.SLOW);
						}
						else
						if (workout.isFormTest() && currentStep.isNoGoal()) {
							// A form-test lap is given the full planned form-test score whatever
							// its recorded time.
							score = calculateScoreForFormtest(workout.getVdot(), currentStep.getDuration(), currentStep.getDistance(), currentStep.getTotalTimeInSeconds());
							lap.setPaceStatus(Lap.PaceStatus.OK);
						}
						else {
							score = 0;
						}
						
						score = Math.max(0, score); // Minimum score 0, never minus score
						lap.setTarget(currentStep.getTarget());
						lap.setScore(score);
						totalWorkoutScore += score;

						// Rest steps add no planned score, so they do not lower the
						// achieved-to-planned ratio.
						if (!currentStep.isRest()) {
							lap.setPlannedScore(calculatePlannedScoreForStep(workout, currentStep));
							totalWorkoutPlannedScore+=lap.getPlannedScore();
						}
					}

				}
			}

			trainingMobile.getLaps().add(lap); // repetitions are blown out in a linear list of fixed number steps

			// Rewritten after every lap, so it ends as the grand total. With no laps, the score
			// and vdot are never set.
			trainingMobile.setScore(totalWorkoutScore);
			trainingMobile.setVdot(workout!=null ? workout.getVdot() : null);
		}
		
		trainingMobile.setPlannedScore(totalWorkoutPlannedScore);
	}	

}
