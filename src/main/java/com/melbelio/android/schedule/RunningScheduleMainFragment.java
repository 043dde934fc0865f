/*
 * Lists the whole training plan as a single column of text rows, with a header row for each week
 * followed by one row for each of its workouts. The plan and the paid state are read once from the
 * application's person status and inventory. On an unpaid plan, every week from the free-week
 * count onward is locked. A locked week's header and its workouts all open the payment options,
 * while an unlocked workout opens its details. The options menu adds an entry that asks whether to
 * delete the plan.
 */
package com.melbelio.android.schedule;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbelio.android.R;
import com.melbelio.android.base.BaseFragment;
import com.melbelio.android.ui.Workout.WorkoutDetails_;
import com.melbelio.android.ui.payment.ActivityPaymentOptions;
import com.melbelio.android.ui.payment.ActivityPaymentOptions_;
import com.melbelio.android.utils.DistanceUtils;
import com.melbelio.android.utils.InventoryUtils;
import com.melbelio.android.utils.JsonMapper;
import com.melbelio.dto.PersonStatus;
import com.melbelio.dto.model.TrainingPlan;
import com.melbelio.dto.model.WeekMobile;
import com.melbelio.dto.model.WorkoutMobile;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The complete plan: every week with its dates, points and distances, and its workouts. On an
 * unpaid plan the weeks after the free ones are locked and lead to the payment options.
 */
@EFragment(R.layout.fragment_running_schedule)
public class RunningScheduleMainFragment extends BaseFragment {

    /**
     * Holds week headers and workout rows as siblings in one flat list, in plan order.
     */
    @ViewById(R.id.schedule_weeks)
    LinearLayout weeksContainer;

    @AfterViews
    void showPlan() {
        setHasOptionsMenu(true);
        PersonStatus personStatus = getMainApplication().getPersonStatus();
        TrainingPlan plan = personStatus.getTrainingPlan();
        boolean payed = InventoryUtils.isPayed(personStatus, getMainApplication().getInventory());
        // Clearing first means a second run of showPlan rebuilds the list instead of appending a
        // second copy of every row.
        weeksContainer.removeAllViews();
        for (int w = 0; w < plan.getWeeks().size(); w++) {
            WeekMobile week = plan.getWeeks().get(w);
            // The index is zero-based, so with 2 free weeks indexes 0 and 1 stay open and index 2,
            // shown as week 3, is the first locked one; a paid plan never locks.
            boolean locked = !payed && w >= plan.getFreeweeks();
            TextView weekView = addRow(getString(R.string.schedule_week, w + 1,
                    DateUtils.formatDateRange(getActivity(), week.getStart().getTime(), week.getEnd().getTime(), DateUtils.FORMAT_ABBREV_MONTH),
                    week.getiPointScored(), week.getiPointPlanned(),
                    DistanceUtils.getDistanceInKm1Decimal(week.getDistanceAchievedMeter()), DistanceUtils.getDistanceInKm1Decimal(week.getDistancePlannedMeter()))
                    + (locked ? " " + getString(R.string.schedule_week_locked) : ""));
            // Only headers get the medium text style, which sets them apart from the workout rows
            // under them.
            weekView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
            if (locked) {
                // An unlocked header has no click listener, so only locked headers react to taps.
                weekView.setOnClickListener(openPaymentOptions());
            }
            for (int d = 0; d < week.getWorkoutMobiles().size(); d++) {
                WorkoutMobile workout = week.getWorkoutMobiles().get(d);
                // A non-zero training id is read as a done workout and shows its score against the
                // planned score; zero shows the planned score alone.
                String result = workout.getTraining_id() != 0 ? getString(R.string.schedule_workout_score, workout.getScore(), workout.getPlannedScore())
                        : getString(R.string.schedule_workout_planned, workout.getPlannedScore());
                TextView workoutView = addRow(getString(R.string.schedule_workout,
                        DateUtils.formatDateTime(getActivity(), workout.getScheduledDate().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY),
                        workout.getName(), DistanceUtils.getDistanceInKm1Decimal(workout.getDistance()), result));
                // Week and day numbers are passed one-based, matching the numbers shown in the
                // headers.
                workoutView.setOnClickListener(locked ? openPaymentOptions() : openWorkout(workout, w + 1, d + 1));
            }
        }
    }

    private TextView addRow(String text) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        // These padding values are raw pixels, not density-independent units.
        row.setPadding(16, 8, 16, 8);
        weeksContainer.addView(row);
        return row;
    }

    private View.OnClickListener openWorkout(final WorkoutMobile workout, final int weekNumber, final int dayNumber) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WorkoutDetails_.class);
                // The workout crosses to the details screen as a JSON string, so that screen must
                // read it back under this same key and the two week and day keys below.
                intent.putExtra("com.melbelio.workout.json", JsonMapper.mapToString(workout));
                intent.putExtra("WEEK_NUMBER", weekNumber);
                intent.putExtra("DAY_NUMBER", dayNumber);
                startActivity(intent);
            }
        };
    }

    private View.OnClickListener openPaymentOptions() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityPaymentOptions_.class);
                // The payment screen is told which person is paying through the logged-in user's
                // id.
                intent.putExtra(ActivityPaymentOptions.USER_ID, getLoggedInUser().getId());
                startActivity(intent);
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The entry is added in code rather than inflated from a menu resource, and it reuses the
        // delete id that onOptionsItemSelected checks for.
        menu.add(Menu.NONE, R.id.delete_training_plan, Menu.NONE, R.string.delete_training_plan);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_training_plan) {
            // The dialog asks for confirmation before anything is deleted; returning true marks
            // the item as handled so it is not passed on.
            new DeleteTrainingPlanDialogFragment().show(getFragmentManager(), "delete");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
