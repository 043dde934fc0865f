/*
 * Shows a form test on the shared four-value layout: titles are set on each start, and each coach
 * info fills the values, with the upper left one switching between remaining time and remaining
 * distance by the duration type.
 */
package com.melbelio.android.ui.tracking.screens;

import com.melbelio.android.R;
import com.melbelio.android.services.coach.CoachInfo;
import com.melbelio.android.ui.tracking.TrackerMain;
import com.melbelio.android.utils.DistanceUtils;
import com.melbelio.android.utils.TimeUtils;
import com.melbelio.model.trainingprogram.enums.DurationType;

import org.androidannotations.annotations.EFragment;

/**
 * The test run of a form test: what is left of the test (distance or time), the lap pace, the
 * lap time and the lap distance.
 */
@EFragment(R.layout.fragment_tracking_rest)
public class FormtestFragment extends BaseScreenFragment {

    @Override
    public void onStart() {
        super.onStart();
        setTitles(R.string.formtest_upperleft_title, R.string.formtest_upperright_title, R.string.formtest_lowerleft_title, R.string.formtest_lowerright_title);
    }

    @Override
    public void handleCoachInfo(CoachInfo coachInfo) {
        // Only DurationType.Time shows the remaining lap time; every other type shows the
        // remaining lap distance with two decimals.
        if (coachInfo.getDurationType() == DurationType.Time) {
            upperLeftValue.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(coachInfo.getRemainingLapTime(), true));
        } else {
            upperLeftValue.setText(DistanceUtils.getDistanceInKm2Decimal(coachInfo.getRemainingLapDistance()));
        }
        // Pace is derived from the lap speed, not the current speed.
        upperRightValue.setText(TimeUtils.getPaceFromSpeed(coachInfo.getLapspeed()));
        lowerLeftValue.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(coachInfo.getLapTimeSeconds(), true));
        lowerRightValue.setText(DistanceUtils.getDistanceInKm2Decimal(coachInfo.getLapDistance()));
    }

    public static BaseTrackingInfoFragment newInstance(TrackerMain trackerMain) {
        // Builds the generated subclass, which binds the views, and sets the host before the
        // fragment is used.
        FormtestFragment fragment = new FormtestFragment_();
        fragment.setHostActivity(trackerMain);
        return fragment;
    }
}
