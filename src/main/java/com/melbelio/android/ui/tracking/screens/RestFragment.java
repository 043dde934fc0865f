/*
 * Fills the four-cell rest table: the remaining time, plus the last lap's pace and duration when
 * that lap has both a positive time and a positive distance. Otherwise dashes are shown. Titles
 * are set in onStart, and the lower-left cell always shows a dash.
 */
package com.melbelio.android.ui.tracking.screens;

import com.melbelio.android.R;
import com.melbelio.android.services.coach.CoachInfo;
import com.melbelio.android.ui.tracking.TrackerMain;
import com.melbelio.android.utils.TimeUtils;

import org.androidannotations.annotations.EFragment;

/**
 * Fragment for all 4 sport Tables
 */
@EFragment(R.layout.fragment_tracking_rest)
public class RestFragment extends BaseScreenFragment {

    @Override
    public void onStart() {
        super.onStart();
        setTitles(R.string.rest_upperleft_title,R.string.rest_upperright_title,R.string.rest_lowerleft_title, R.string.rest_lowerright_title);

    }

    @Override
    public void handleCoachInfo(CoachInfo coachInfo) {

        upperLeftValue.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(coachInfo.getRemainingtime(), true));


        if(coachInfo.getLastLapTimeMs()>0L && coachInfo.getLastLapDistance()>0.0){
            // Lap milliseconds are cut to whole seconds by integer division before pace and
            // duration are formatted, e.g. 95 800 ms becomes 95 s.
            String pace = TimeUtils.getPace(coachInfo.getLastLapDistance(), (int)(coachInfo.getLastLapTimeMs() / 1000));
            upperRightValue.setText(pace);
            lowerRightValue.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(coachInfo.getLastLapTimeMs() /1000, true));
            lowerLeftValue.setText("-");
        }else{
            lowerLeftValue.setText("-");
            upperRightValue.setText("-");
            lowerRightValue.setText("-");
        }

    }

    // ******* for Auto annotation fix
    public static BaseTrackingInfoFragment newInstance(TrackerMain trackerMain) {
        // Creates the generated AndroidAnnotations subclass so the layout and views get bound,
        // then attaches the host activity.
        RestFragment fragment = new RestFragment_();
        fragment.setHostActivity(trackerMain);
        return fragment;
    }
}
