/*
 * Shows the walk table, with the same four values as the run/walk screen under walk titles:
 * remaining time, lap distance to two decimals, lap pace from lap speed, and total distance to two
 * decimals. Titles are applied in onStart, and every coach update rewrites all cells.
 */
package com.melbelio.android.ui.tracking.screens;

import com.melbelio.android.R;
import com.melbelio.android.services.coach.CoachInfo;
import com.melbelio.android.ui.tracking.TrackerMain;
import com.melbelio.android.utils.DistanceUtils;
import com.melbelio.android.utils.TimeUtils;

import org.androidannotations.annotations.EFragment;

/**
 * Fragment for all 4 sport Tables
 */
@EFragment(R.layout.fragment_tracking_rest)
public class WalkFragment extends BaseScreenFragment {

    @Override
    public void onStart() {
        super.onStart();
        setTitles(R.string.walk_upperleft_title,R.string.walk_upperright_title,R.string.walk_lowerleft_title, R.string.walk_lowerright_title);

    }

    @Override
    public void handleCoachInfo(CoachInfo coachInfo) {

        upperLeftValue.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(coachInfo.getRemainingtime(), true));
        upperRightValue.setText(DistanceUtils.getDistanceInKm2Decimal(coachInfo.getLapDistance()));
        lowerLeftValue.setText(TimeUtils.getPaceFromSpeed(coachInfo.getLapspeed()));
        lowerRightValue.setText(DistanceUtils.getDistanceInKm2Decimal(coachInfo.getTotalDistance()));

    }

    // ******* for Auto annotation fix
    public static BaseTrackingInfoFragment newInstance(TrackerMain trackerMain) {
        // Builds the generated subclass so views get injected, then links it to the host activity.
        WalkFragment fragment = new WalkFragment_();
        fragment.setHostActivity(trackerMain);
        return fragment;
    }
}
