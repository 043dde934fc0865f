/*
 * Part of the back-end stand-in (see BackendServer): makes a person's training plan from a
 * program template of the data file, and sums a plan's points and distances, with the app's own
 * scoring (IPoint, IPointUtils).
 */
package com.melbelio.stubs;

import com.melbelio.dto.model.StepMobile;
import com.melbelio.dto.model.TrainingPlan;
import com.melbelio.dto.model.WeekMobile;
import com.melbelio.dto.model.WorkoutMobile;
import com.melbelio.model.trainingprogram.Step;
import com.melbelio.model.trainingprogram.WorkOut;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import dk.obberel.common.client.util.training.IPointUtils;
import dk.obberel.common.client.util.training.MobileTrainingPlanUtils;

class TrainingPlans {

    private final ObjectMapper mapper;
    private long nextWorkoutId = 1;

    TrainingPlans(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    /**
     * A plan of the program that starts this week and ends on endDate: as many weeks as fit, up to
     * the program's maximum, the template's weeks taken in turn.
     */
    TrainingPlan make(JsonNode program, Date endDate, double vdot, long planId) throws IOException {
        Date end = DateUtils.truncate(endDate, Calendar.DATE);
        Date today = DateUtils.truncate(new Date(), Calendar.DATE);
        int weekCount = (int) Math.max(1, Math.min(program.get("maxWeeks").asInt(), (end.getTime() - today.getTime()) / DateUtils.MILLIS_PER_DAY / 7));
        Date start = DateUtils.addWeeks(end, -weekCount);
        if (start.after(today)) {
            start = today;
        }
        JsonNode templates = program.get("weeks");
        List<WeekMobile> weeks = new ArrayList<WeekMobile>();
        for (int w = 0; w < weekCount; w++) {
            WeekMobile week = new WeekMobile();
            week.setWeekno(w + 1);
            week.setStart(DateUtils.addWeeks(start, w));
            week.setEnd(DateUtils.addWeeks(start, w + 1));
            List<WorkoutMobile> workouts = new ArrayList<WorkoutMobile>();
            for (JsonNode template : templates.get(w % templates.size())) {
                WorkoutMobile workout = workout(template, vdot);
                workout.setScheduledDate(DateUtils.addDays(week.getStart(), template.get("day").asInt() - 1));
                workouts.add(workout);
            }
            week.setWorkoutMobiles(workouts);
            weeks.add(week);
        }
        TrainingPlan plan = new TrainingPlan();
        plan.setId(planId);
        plan.setStartDate(start);
        plan.setEndDate(DateUtils.addWeeks(start, weekCount));
        plan.setFreeweeks(program.get("freeweeks").asLong());
        plan.setPayed(false);
        plan.setWeeks(weeks);
        sum(plan);
        return plan;
    }

    /**
     * A workout of the data file at the given vdot, with its planned scores, distance and time.
     */
    WorkoutMobile workout(JsonNode template, double vdot) throws IOException {
        WorkoutMobile workout = mapper.readValue(template, WorkoutMobile.class);
        workout.setId(nextWorkoutId++);
        workout.setTitle(workout.getName());
        workout.setvDot(vdot);
        WorkOut workOut = toWorkOut(workout);
        for (int i = 0; i < workout.getSteps().size(); i++) {
            StepMobile step = workout.getSteps().get(i);
            Step modelStep = workOut.getSteps().get(i);
            if (step.isRepetition()) {
                for (int j = 0; j < step.getSteps().size(); j++) {
                    step.getSteps().get(j).setPlannedScore((int) IPointUtils.calculatePlannedScoreForStep(workOut, modelStep.getSteps().get(j)));
                }
            } else {
                step.setPlannedScore((int) IPointUtils.calculatePlannedScoreForStep(workOut, modelStep));
            }
        }
        workout.setPlannedScore(IPointUtils.calculatePlannedScoreForWorkout(workout));
        workout.setDistance(IPointUtils.getDistance(workOut));
        workout.setEstimatedSeconds(IPointUtils.getTrainingTimeInSeconds(workOut));
        return workout;
    }

    /**
     * Each week's planned and scored points and distances, and the plan's totals.
     */
    static void sum(TrainingPlan plan) {
        int planned = 0;
        int scored = 0;
        for (WeekMobile week : plan.getWeeks()) {
            int weekPlanned = 0, weekScored = 0, distancePlanned = 0, distanceAchieved = 0;
            for (WorkoutMobile workout : week.getWorkoutMobiles()) {
                weekPlanned += workout.getPlannedScore();
                distancePlanned += workout.getDistance();
                if (workout.getTraining_id() != 0) {
                    weekScored += workout.getScore();
                    distanceAchieved += (int) workout.getTrainingDistance();
                }
            }
            week.setiPointPlanned(weekPlanned);
            week.setiPointScored(weekScored);
            week.setDistancePlannedMeter(distancePlanned);
            week.setDistanceAchievedMeter(distanceAchieved);
            planned += weekPlanned;
            scored += weekScored;
        }
        plan.setTotalPointPlanned(planned);
        plan.setTotalPointScored(scored);
        WeekMobile current = MobileTrainingPlanUtils.getCurrentWeek(plan);
        plan.setTotalPointCurrentWeek(current == null ? 0 : current.getiPointScored());
    }

    static WorkOut toWorkOut(WorkoutMobile workout) {
        WorkOut workOut = new WorkOut();
        workOut.setVdot(workout.getvDot());
        workOut.setFormTest(workout.isFormtest());
        workOut.setWorkoutType(workout.getWorkOutType());
        for (StepMobile step : workout.getSteps()) {
            workOut.getSteps().add(toStep(step));
        }
        return workOut;
    }

    private static Step toStep(StepMobile mobile) {
        Step step = new Step();
        step.setRepetitions(mobile.getRepetitions());
        step.setDuration(mobile.getDuration());
        step.setMinutes(mobile.getMinutes());
        step.setSeconds(mobile.getSeconds());
        step.setDistance(mobile.getDistance());
        step.setTarget(mobile.getTarget());
        for (StepMobile sub : mobile.getSteps()) {
            step.getSteps().add(toStep(sub));
        }
        return step;
    }
}
