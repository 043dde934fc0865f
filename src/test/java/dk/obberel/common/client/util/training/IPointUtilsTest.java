/*
 * Checks IPointUtils, which unfolds the repeated steps of a planned workout, derives its distance,
 * time and planned scores, and scores the laps of a recorded training against that unfolded plan.
 * The intervals helper builds a 10-minute warm-up and a step repeated three times holding a 1000 m
 * interval and a 2-minute rest, at vdot 50; lap builds a recorded lap from metres and seconds.
 * Tests compare laps in order with the unfolded steps, week totals with the sum of their workouts,
 * and a plan without a vdot with the same plan at 45.
 */
package dk.obberel.common.client.util.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.melbelio.dto.model.Lap;
import com.melbelio.dto.model.StepMobile;
import com.melbelio.dto.model.TrainingMobile;
import com.melbelio.dto.model.WorkoutMobile;
import com.melbelio.model.SubTraining;
import com.melbelio.model.Training;
import com.melbelio.model.trainingprogram.Step;
import com.melbelio.model.trainingprogram.Week;
import com.melbelio.model.trainingprogram.WorkOut;
import com.melbelio.model.trainingprogram.enums.DurationType;
import com.melbelio.model.trainingprogram.enums.Target;
import com.melbelio.model.trainingprogram.enums.WorkOutType;

import java.util.List;

import org.junit.Test;

public class IPointUtilsTest {

    /**
     * Distance or minutes is passed as null where the duration type uses the other one.
     */
    private static Step step(Target target, DurationType duration, Integer distance, Integer minutes) {
        Step step = new Step();
        step.setTarget(target);
        step.setDuration(duration);
        step.setDistance(distance);
        step.setMinutes(minutes);
        return step;
    }

    /** 10 min warm-up, then 3 x (1000 m interval + 2 min rest), at vdot 50. */
    private static WorkOut intervals() {
        // The repeating step gets only a count and child steps, with no target or duration of its
        // own.
        Step repeat = new Step();
        repeat.setRepetitions(3);
        repeat.getSteps().add(step(Target.IPace, DurationType.Distance, 1000, null));
        repeat.getSteps().add(step(Target.Rest, DurationType.Time, null, 2));
        WorkOut workOut = new WorkOut();
        workOut.setVdot(50d);
        workOut.getSteps().add(step(Target.WarmUp, DurationType.Time, null, 10));
        workOut.getSteps().add(repeat);
        return workOut;
    }

    private static SubTraining lap(double meters, int seconds) {
        SubTraining lap = new SubTraining();
        lap.setQuantity(meters);
        lap.setTotalTrainingTimeInSecond(seconds);
        return lap;
    }

    @Test
    public void plannedFiguresOfAWorkout() {
        WorkOut workOut = intervals();
        List<Step> all = IPointUtils.createCompleteStepList(workOut);
        // One warm-up plus three repetitions of two child steps gives 1 + 3 × 2 = 7 steps, in plan
        // order, so index 6 is the last rest.
        assertEquals(7, all.size());
        assertEquals(Target.WarmUp, all.get(0).getTarget());
        assertEquals(Target.IPace, all.get(1).getTarget());
        assertEquals(Target.Rest, all.get(6).getTarget());

        // Warm-up: 600 s at easy pace + 5 s/km is 2149 m; the intervals add 3000 m; rests add none.
        assertEquals(5149, (int) IPointUtils.getDistance(workOut));
        assertEquals(3000, (int) IPointUtils.getIntensiveDistance(workOut));
        // 600 s of warm-up plus three rounds of a 224 s interval and a 120 s rest gives 1632 s,
        // within one second.
        assertEquals(600 + 3 * (224 + 120), (int) IPointUtils.getTrainingTimeInSeconds(workOut), 1);
        assertEquals(600, IPointUtils.getWarmUpTimeInSeconds(workOut));

        // A 1000 m interval run exactly at target pace scores 29; the rest scores nothing.
        assertEquals(29, IPointUtils.calculatePlannedScoreForStep(workOut, all.get(1)));
        assertEquals(0, IPointUtils.calculatePlannedScoreForStep(workOut, all.get(2)));
        // Scoring the repeating step itself counts its three intervals: 3 × 29 = 87.
        assertEquals(87, IPointUtils.calculatePlannedScoreForStep(workOut, workOut.getSteps().get(1)));
        // Only top-level pace steps count for the fastest pace.
        assertEquals(1000, IPointUtils.calcMaxPace(workOut));
        // A top-level 20-minute T-pace step lowers the fastest pace from 1000 to 237, its T-pace
        // at vdot 50 in whole seconds.
        workOut.getSteps().add(step(Target.TPace, DurationType.Time, null, 20));
        assertEquals(237, IPointUtils.calcMaxPace(workOut));
    }

    @Test
    public void lapsAreScoredAgainstTheUnfoldedPlan() {
        WorkOut workOut = intervals();
        Training training = new Training();
        training.getSubTrainings().add(lap(1500, 400));   // warm-up, over half of its 600 s
        training.getSubTrainings().add(lap(1000, 220));   // interval on pace
        training.getSubTrainings().add(lap(200, 120));    // rest
        training.getSubTrainings().add(lap(1000, 200));   // interval too fast
        training.getSubTrainings().add(lap(1000, 300));   // the second rest
        TrainingMobile mobile = new TrainingMobile();

        // Laps are paired with the unfolded steps in order: warm-up, interval, rest, interval,
        // rest.
        IPointUtils.createWorkoutMobileWithAllStepsAndScores(training, mobile, workOut);

        List<Lap> laps = mobile.getLaps();
        assertEquals(5, laps.size());
        assertEquals(5, laps.get(0).getScore());
        assertEquals(Lap.PaceStatus.OK, laps.get(0).getPaceStatus());
        assertEquals(29, laps.get(1).getScore());
        assertEquals(Lap.PaceStatus.OK, laps.get(1).getPaceStatus());
        assertEquals(0, laps.get(2).getScore());
        // A rest lap has no planned score at all, null rather than 0.
        assertNull(laps.get(2).getPlannedScore());
        // The 200 s interval is faster than the target pace, so it is marked FAST and scores 17
        // instead of 29.
        assertEquals(17, laps.get(3).getScore());
        assertEquals(Lap.PaceStatus.FAST, laps.get(3).getPaceStatus());
        // The score is 51 and the planned score 63; the fifth lap, a rest, adds to neither.
        assertEquals(5 + 29 + 17, mobile.getScore());
        assertEquals(5 + 29 + 29, mobile.getPlannedScore());
        // The result carries the vdot of the workout it was scored against.
        assertEquals(50d, mobile.getVdot(), 0);

        // A workout without a vdot is scored at vdot 45, as its planned figures are.
        workOut.setVdot(45d);
        // Each pass fills a fresh TrainingMobile, so the vdot-45 result and the null-vdot result
        // can be compared afterwards.
        TrainingMobile at45 = new TrainingMobile();
        IPointUtils.createWorkoutMobileWithAllStepsAndScores(training, at45, workOut);
        workOut.setVdot(null);
        TrainingMobile withoutVdot = new TrainingMobile();
        IPointUtils.createWorkoutMobileWithAllStepsAndScores(training, withoutVdot, workOut);
        assertEquals(at45.getScore(), withoutVdot.getScore());
        assertEquals(at45.getPlannedScore(), withoutVdot.getPlannedScore());
        // Pace status is an enum constant, so identity is checked.
        assertSame(at45.getLaps().get(3).getPaceStatus(), withoutVdot.getLaps().get(3).getPaceStatus());
    }

    @Test
    public void runWalkScoresRunsAgainstTheFirstRunsPace() {
        WorkOut workOut = new WorkOut();
        workOut.setVdot(35d);
        // For run-walk, each run is scored against the pace of the first run lap rather than a
        // pace from the vdot.
        workOut.setWorkoutType(WorkOutType.RUNWALK);
        Step repeat = new Step();
        repeat.setRepetitions(2);
        repeat.getSteps().add(step(Target.NoGoal, DurationType.Time, null, 5));
        repeat.getSteps().add(step(Target.Walk, DurationType.Time, null, 1));
        workOut.getSteps().add(repeat);
        Training training = new Training();
        training.getSubTrainings().add(lap(1000, 300));  // sets the base pace 300 s/km
        training.getSubTrainings().add(lap(100, 60));    // walk
        training.getSubTrainings().add(lap(1000, 355));  // 55 s slower: 30 % lost
        TrainingMobile mobile = new TrainingMobile();

        IPointUtils.createWorkoutMobileWithAllStepsAndScores(training, mobile, workOut);

        // The planned score of one 5-minute run step is the reference; the first run sets the base
        // pace and so earns all of it.
        long planned = IPointUtils.calculatePlannedScoreForStep(workOut, repeat.getSteps().get(0));
        assertEquals(planned, mobile.getLaps().get(0).getScore());
        assertEquals(0, mobile.getLaps().get(1).getScore());
        // The third lap keeps 70 % of the planned score, computed as 70 × planned / 100 and cut to
        // an int.
        assertEquals((int) (70 * planned / 100), mobile.getLaps().get(2).getScore());
    }

    @Test
    public void weekScoresSumTheirWorkouts() {
        WorkOut done = intervals();
        Training training = new Training();
        // Only the first workout has a recorded training, 5000 m in 1500 s.
        training.setQuantity(5000);
        training.setSeconds(1500);
        done.setTraining(training);
        WorkOut open = intervals();
        Week week = new Week();
        week.getWorkOuts().add(done);
        week.getWorkOuts().add(open);

        // Planned points count every workout of the week, done or not, so they equal twice one
        // plan's.
        assertEquals(2 * IPointUtils.getIpoints(open), IPointUtils.calcIPointForWeek(week), 1e-9);
        // The achieved score comes only from the recorded training, taken at vdot 50.
        assertEquals(IPointUtils.calcIpointForTraining(training, 50d), IPointUtils.getIPointScoreForWeek(week), 1e-9);
        // Week distance is the planned 5149 m of each workout, 10298 m, whatever was recorded.
        assertEquals(10298, IPointUtils.getDistance(week), 0);
        // A null training scores 0 rather than failing.
        assertEquals(0, IPointUtils.calcIpointForTraining(null, 50d), 0);
    }

    @Test
    public void plannedScoreOfAMobileWorkoutCountsRepetitions() {
        StepMobile warmUp = new StepMobile();
        warmUp.setPlannedScore(5);
        StepMobile interval = new StepMobile();
        interval.setPlannedScore(29);
        StepMobile repeat = new StepMobile();
        repeat.setRepetitions(3);
        repeat.getSteps().add(interval);
        WorkoutMobile workout = new WorkoutMobile();
        workout.getSteps().add(warmUp);
        workout.getSteps().add(repeat);

        // A repeating step adds its children's planned scores times its repetitions: 5 + 3 × 29 =
        // 92.
        assertEquals(5 + 3 * 29, IPointUtils.calculatePlannedScoreForWorkout(workout));
    }

    @Test
    public void formTestAndWarmUpRules() {
        assertEquals(5, IPointUtils.calculateScoreForWarmup(601, 300));
        assertEquals(0, IPointUtils.calculateScoreForWarmup(600, 299));
        // A 5 km form test at vdot 50 scores six times the points for running 5000 m in that
        // vdot's predicted 5 km time, rounded.
        int fiveK = IPointUtils.calculateScoreForFormtest(50, DurationType.Distance, 5000, null);
        assertEquals(Math.round(com.melbelio.utils.ipoint.IPoint.calcIPointsPrDistance(50, 5000,
                com.melbelio.utils.ipoint.IPoint.calc5kTime(50)) * 6), fiveK);
        // E-pace at vdot 50 is about 274 s, so 300 is marked SLOW while 280 is still OK.
        assertSame(Lap.PaceStatus.SLOW, IPointUtils.paceStatus(Target.EPace, 50, 300));
        assertSame(Lap.PaceStatus.OK, IPointUtils.paceStatus(Target.EPace, 50, 280));
    }
}
