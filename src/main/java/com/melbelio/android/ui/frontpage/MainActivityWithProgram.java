/*
 * Front-page fragment for a user with a training plan. onActivityCreated may show the
 * rate-this-app dialog. onStart reads the PersonStatus held by the application; if it is missing,
 * the front-page activity is relaunched with its parent stack. Otherwise the view is filled with
 * the name, next workout, total score, completion percentage and current-week figures, and the
 * graph pager is set up. nextWorkout is set in onStart and read by nextRunClicked, which opens
 * workout details; the schedule button swaps in the schedule fragment.
 */
package com.melbelio.android.ui.frontpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.widget.TextView;

import com.espian.showcaseview.ShowcaseView;
import com.melbelio.android.GlobalPref_;
import com.melbelio.android.R;
import com.melbelio.android.base.BaseFragment;
import com.melbelio.android.schedule.RunningScheduleMainFragment_;
import com.melbelio.android.ui.Workout.WorkoutDetails_;
import com.melbelio.android.ui.frontpage.graph.GraphPagerAdapter;
import com.melbelio.android.ui.frontpage.graph.ZoomOutPageTransformer;
import com.melbelio.android.utils.DistanceUtils;
import com.melbelio.android.utils.JsonMapper;
import com.melbelio.android.utils.TimeUtils;
import com.melbelio.dto.PersonStatus;
import com.melbelio.dto.model.TrainingPlan;
import com.melbelio.dto.model.WeekMobile;
import com.melbelio.dto.model.WorkoutMobile;

import dk.obberel.common.client.util.training.MobileTrainingPlanUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.time.DateUtils;

@EFragment(R.layout.fragment_main_withprogram)
public class MainActivityWithProgram extends BaseFragment {

    private static final String LOGTAG = MainActivityWithProgram.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores the graph pager's current page.
     */
    private static final String GRAPH_PAGER_IDX = "graph_pager_idx";

    ActionBar ab;

    @Bean
    RateThisApp rateThisApp;

    @ViewById(R.id.schedule_desc)
    TextView descriptionOfCurrentWeek;

    @ViewById(R.id.frontpage_completed)
    TextView completed;

    @ViewById(R.id.frontpage_next_run_title)
    TextView nextRunTitle;

    @ViewById(R.id.frontpage_next_run_distance)
    TextView nextRunDistance;

    @ViewById(R.id.frontpage_next_run_point)
    TextView nextRunPoint;

    @ViewById(R.id.frontpage_next_run_time)
    TextView nextRunTime;

    @ViewById(R.id.frontpage_possible_point)
    TextView totalPointScored;

    @ViewById(R.id.frontpage_with_program_graph_pager)
    ViewPager mPager;

    @ViewById(R.id.frontpage_program_overview_this_week_distance_value)
    TextView weekDistanceValue;

    @ViewById(R.id.frontpage_program_overview_this_week_counter_value)
    TextView weekCount;

    @ViewById(R.id.frontpage_program_overview_this_week_score_value)
    TextView scoreForWeek;


    private ShowcaseView sv;

    /**
     * A new adapter is built on every onStart from the current training plan.
     */
    private GraphPagerAdapter mPagerAdapter;
    @ViewById(R.id.frontpage_fullname)
    TextView fullname;
    /**
     * Only assigned in onStart when a plan exists; it is not cleared there, so it keeps its
     * previous value when there is no plan or no next workout.
     */
    private WorkoutMobile nextWorkout;

    @Pref
    GlobalPref_ globalPref;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // maybeShow itself returns early on a null status or a missing plan.
        rateThisApp.maybeShow(getMainApplication().getPersonStatus());
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(GRAPH_PAGER_IDX, mPager.getCurrentItem());
        Log.d(LOGTAG, "Saving instance");
    }

    @Override
    public void onStart() {
        super.onStart();

        PersonStatus personStatus = getMainApplication().getPersonStatus();
        // Without a status, the front-page activity is started on top of its declared parent chain
        // via TaskStackBuilder, and nothing in this fragment is filled in.
        if (personStatus == null) {
            final TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(getActivity());
            taskStackBuilder.addParentStack(FrontPageActivity_.class);
            final Intent frontPageActivity = new Intent(getActivity(), FrontPageActivity_.class);
            taskStackBuilder.addNextIntent(frontPageActivity);

            taskStackBuilder.startActivities();
        }
        else {
            fullname.setText(getMainApplication().getPersonMobile().getFirstName());

            if (personStatus.getTrainingPlan() != null) {
                nextWorkout = MobileTrainingPlanUtils.findNextWorkout(personStatus.getTrainingPlan());
                if (nextWorkout != null) {
                    nextRunTitle.setText(nextWorkout.getName());
                }
            }

            // Concatenation with an empty string turns the numeric total into text.
            totalPointScored.setText("" + personStatus.getTotalScored());

            TrainingPlan trainingPlan = personStatus.getTrainingPlan();
            int pctCompleted = calculatePercentWorkoutCompleted(trainingPlan);
            completed.setText(pctCompleted + "%");

            WeekMobile weekMobile = MobileTrainingPlanUtils.getCurrentWeek(trainingPlan);
            // indexOf is zero-based, so 1 is added for display: the third week shows as "3 of 12".
            // A week not found in the list yields -1 and shows as 0.
            int currentWeekCount = trainingPlan.getWeeks().indexOf(weekMobile) + 1;
            int totalWeeksInPlan = trainingPlan.getWeeks().size();
            weekCount.setText(getString(R.string.fragment_main_withprogram_week_status_weekcount_of, currentWeekCount, totalWeeksInPlan));
            scoreForWeek.setText(getString(R.string.fragment_main_withprogram_week_status_score_value, weekMobile.getiPointScored(), weekMobile.getiPointPlanned()));

            // Distances are stored in meters and formatted as kilometers with one decimal.
            String achievedDistance = DistanceUtils.getDistanceInKm1Decimal(weekMobile.getDistanceAchievedMeter());
            String plannedDistance = DistanceUtils.getDistanceInKm1Decimal(weekMobile.getDistancePlannedMeter());
            weekDistanceValue.setText(getString(R.string.fragment_main_withprogram_week_status_distance_value, achievedDistance, plannedDistance));

            if (nextWorkout != null) {
                nextRunDistance.setText(DistanceUtils.getDistanceInKm(nextWorkout.getDistance()));
                nextRunTime.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(nextWorkout.getEstimatedSeconds(), true));
                nextRunPoint.setText(nextWorkout.getPlannedScore() + "");
            }

            // Built on the child fragment manager because the graph pages live inside this
            // fragment. The true argument to setPageTransformer reverses the drawing order of the
            // pages.
            mPagerAdapter = new GraphPagerAdapter(getChildFragmentManager(), personStatus.getTrainingPlan());
            mPager.setAdapter(mPagerAdapter);
            mPager.setPageTransformer(true, new ZoomOutPageTransformer());
        }
    }

    /**
     * Flattens the plan, walks it newest-first and counts as not completed every workout after
     * today, plus today's workout if no training is linked (training_id 0). The walk stops at the
     * first workout on or before today, so earlier workouts count as completed whether or not they
     * were logged. Example: 20 workouts, 5 in the future and today's unlogged gives (20 - 6) * 100
     * / 20 = 70.
     */
    private int calculatePercentWorkoutCompleted(TrainingPlan trainingPlan) {
        List<WorkoutMobile> allWorkouts = getAllWorkout(trainingPlan);
        int workoutCount = allWorkouts.size();

        int workoutsNotCompleted = 0;
        // Truncated to midnight, so a scheduled date matches "today" through compareTo only when
        // it is itself stored at midnight.
        Date today = DateUtils.truncate(new Date(), Calendar.DATE);
        // Reverses the fresh list from getAllWorkout, not the weeks' own lists.
        Collections.reverse(allWorkouts);
        // Walk backwards from the last workout, counting future workouts and today's unfinished one
        for (WorkoutMobile workoutMobile : allWorkouts) {
            if (workoutMobile.getScheduledDate().compareTo(today) == 0) {
                if (workoutMobile.getTraining_id() == 0l) {
                    workoutsNotCompleted++;
                }
            }
            if (workoutMobile.getScheduledDate().after(today)) {
                workoutsNotCompleted++;
            }
            else {
                break;
            }
        }
        // Multiplying before dividing keeps the integer result in whole percent, truncated: 13 of
        // 15 gives 86.
        return (workoutCount - workoutsNotCompleted)*100/workoutCount;
    }


    /**
     * Copies the workouts of every week, in week order, into a new list.
     */
    public List<WorkoutMobile> getAllWorkout(TrainingPlan trainingPlan) {
        List<WorkoutMobile> result = new ArrayList<>();
        for (WeekMobile week : trainingPlan.getWeeks()) {
            result.addAll(week.getWorkoutMobiles());
        }
        return result;
    }

    @Click(R.id.next_run)
    public void nextRunClicked() {
        if (nextWorkout != null) {
            // The workout is handed over as JSON, and the details screen is told the VDOT may not
            // be changed.
            String workoutAsJson = JsonMapper.mapToString(nextWorkout);
            Intent startWorkoutIntent = new Intent(getActivity(), WorkoutDetails_.class);
            startWorkoutIntent.putExtra("com.melbelio.workout.json", workoutAsJson);
            startWorkoutIntent.putExtra("workout_details_vdot_changeable", false);
            startActivity(startWorkoutIntent);
        }
    }

    @Click(R.id.frontpage_program_overview_this_week_open)
    public void scheduleClicked() {
        // Same replace-and-back-stack pattern as the single-workout navigation, with the schedule
        // fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        RunningScheduleMainFragment_ scheduleMainFragment = new RunningScheduleMainFragment_();
        fragmentTransaction.replace(R.id.content_frame, scheduleMainFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
