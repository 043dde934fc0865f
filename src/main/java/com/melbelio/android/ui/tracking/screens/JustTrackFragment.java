/*
 * Shows a run without a workout on the shared four-value layout, with titles set on each start and
 * values refreshed from each coach info.
 */
package com.melbelio.android.ui.tracking.screens;

import com.melbelio.android.R;
import com.melbelio.android.services.coach.CoachInfo;
import com.melbelio.android.ui.tracking.TrackerMain;
import com.melbelio.android.utils.DistanceUtils;
import com.melbelio.android.utils.TimeUtils;

import org.androidannotations.annotations.EFragment;

/**
 * A run without a workout: time, pace, distance and lap time.
 */
@EFragment(R.layout.fragment_tracking_rest)
public class JustTrackFragment extends BaseScreenFragment {

    @Override
    public void onStart() {
        super.onStart();
        setTitles(R.string.justtrack_upperleft_title, R.string.justtrack_upperright_title, R.string.justtrack_lowerleft_title, R.string.justtrack_lowerright_title);
    }

    @Override
    public void handleCoachInfo(CoachInfo coachInfo) {
        // Whole-run time and distance sit beside the current pace and the time of the running lap.
        upperLeftValue.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(coachInfo.getTotalTime(), true));
        upperRightValue.setText(TimeUtils.getPaceFromSpeed(coachInfo.getSpeed()));
        // Distance uses the plain km format here, where the form test screen uses two decimals.
        lowerLeftValue.setText(DistanceUtils.getDistanceInKm(coachInfo.getTotalDistance()));
        lowerRightValue.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(coachInfo.getLapTimeSeconds(), true));
    }

    public static BaseTrackingInfoFragment newInstance(TrackerMain trackerMain) {
        // The generated subclass binds the views; the host must be set before the buttons are
        // used.
        JustTrackFragment fragment = new JustTrackFragment_();
        fragment.setHostActivity(trackerMain);
        return fragment;
    }
}
