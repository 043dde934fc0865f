/*
 * Shows the warm-up table: remaining time, current pace, total elapsed time and total distance,
 * refreshed on every coach update, with titles set in onStart.
 */
package com.melbelio.android.ui.tracking.screens;

import com.melbelio.android.R;
import com.melbelio.android.services.coach.CoachInfo;
import com.melbelio.android.ui.tracking.TrackerMain;
import com.melbelio.android.utils.DistanceUtils;
import com.melbelio.android.utils.TimeUtils;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_tracking_rest)
public class WarmupFragment extends BaseScreenFragment {

    @Override
    public void onStart() {
        super.onStart();
        setTitles(R.string.warmup_upperleft_title,R.string.warmup_upperright_title,R.string.warmup_lowerleft_title, R.string.warmup_lowerright_title);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void handleCoachInfo(CoachInfo coachInfo) {
        upperLeftValue.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(coachInfo.getRemainingtime(), true));
        // Pace here comes from the current speed, while the run/walk screens use lap speed.
        upperRightValue.setText(TimeUtils.getPaceFromSpeed(coachInfo.getSpeed()));
        lowerRightValue.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(coachInfo.getTotalTime(), true));
        // Total distance uses the plain km formatter, not the two-decimal one used on the other
        // screens.
        lowerLeftValue.setText(DistanceUtils.getDistanceInKm(coachInfo.getTotalDistance()));
    }

    // ******* for Auto annotation fix
    public static BaseTrackingInfoFragment newInstance(TrackerMain trackerMain) {
        // Instantiates the generated subclass so the layout is bound, then attaches the host
        // activity.
        WarmupFragment fragment = new WarmupFragment_();
        fragment.setHostActivity(trackerMain);
        return fragment;
    }
}
