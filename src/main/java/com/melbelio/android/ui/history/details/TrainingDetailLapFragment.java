/*
 * Fragment that lists each lap of a training as a row with actual and planned pace and score plus
 * a status color, and shows totals for time, distance and score. newInstance sets the training
 * directly on the fragment and onSaveInstanceState stores it, so a recreated fragment gets it back
 * in onCreate. The rows are rebuilt from scratch in every onStart.
 */
package com.melbelio.android.ui.history.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbelio.android.R;
import com.melbelio.android.utils.DistanceUtils;
import com.melbelio.android.utils.StepCreator;
import com.melbelio.android.utils.TimeUtils;
import com.melbelio.dto.model.Lap;
import com.melbelio.dto.model.TrainingMobile;
import com.melbelio.utils.ipoint.IPoint;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.util.temp.Ln;

@EFragment(R.layout.training_detail_overview_lap)
public class TrainingDetailLapFragment extends Fragment {

    @ViewById(R.id.training_detail_lap_container)
    LinearLayout trainingDetailLapContainer;

    @ViewById(R.id.training_details_total_time)
    TextView totalTime;

    @ViewById(R.id.training_details_total_distance)
    TextView totalDistance;

    @ViewById(R.id.training_details_total_score)
    TextView totalScoreText;

    protected TrainingMobile trainingMobile;


    /**
     * Returns the generated subclass, which carries the layout and view binding; the training is
     * set on the field rather than passed as arguments, so instance state is what keeps it across
     * recreation.
     */
    public static TrainingDetailLapFragment_ newInstance(TrainingMobile trainingMobile) {

        Ln.d("Creating new instance");
        TrainingDetailLapFragment_ lapDetailFragment = new TrainingDetailLapFragment_();
        lapDetailFragment.trainingMobile = trainingMobile;
        return lapDetailFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back.
        outState.putSerializable("training" , trainingMobile);
        Ln.d("onSaveInstanceState");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Ln.d("onCreate");
        // A saved training replaces any set by newInstance; with no saved state the field keeps
        // what newInstance set.
        if(savedInstanceState != null && savedInstanceState.get("training") != null){
            trainingMobile = (TrainingMobile) savedInstanceState.get("training");
            Ln.d("we have a savedinstancestate" + trainingMobile.getId());
        } else {
            Ln.d("No saved instance state");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        Ln.d("Resuming ?");
    }

    @Override
    public void onStart() {
        super.onStart();
        Ln.d("onStart  ?");

        // Laps are numbered from 1, and the first lap also tells StepCreator that it is the first
        // step.
        int lapCounter = 1;
        int totalScore = 0;
        // The view outlives a stop, so the rows of the last start go first.
        trainingDetailLapContainer.removeAllViews();
        for (Lap lap : trainingMobile.getLaps()) {
            LinearLayout row = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.training_detail_overview_lap_items, null);


            // Computed for every lap but shown only when the lap has a target; in the cells below,
            // a zero score shows as empty and distance is divided by 1000, so 2500 becomes 2.5
            // before the km suffix.
            String stepText = StepCreator.getStepText(lapCounter==1,lap.getTarget(),getActivity(),null);

            ((TextView) row.findViewById(R.id.training_detail_lap_count)).setText(lapCounter + ".");
            ((TextView) row.findViewById(R.id.training_detail_lap_distance)).setText(DistanceUtils.formatNumber2Digits(lap.getDistance() / 1000.0) + " km");
            ((TextView) row.findViewById(R.id.training_detail_lap_time)).setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(lap.getDurationInSecond(), true));
            ((TextView) row.findViewById(R.id.training_detail_lap_pace)).setText(TimeUtils.getPace(lap.getDistance(), lap.getDurationInSecond()));
            ((TextView) row.findViewById(R.id.training_detail_lap_score)).setText(lap.getScore() != 0 ? "" + lap.getScore() : "");

            // A planned pace needs both a target and a positive vdot, else a dash is shown; spaces
            // are stripped from the formatted pace.
            if(lap.getTarget() != null && trainingMobile.getVdot() != null && trainingMobile.getVdot() > 0){
                String plannedPace = IPoint.getPaceAsString(lap.getTarget(),trainingMobile.getVdot(),"").replace(" ","");
                Ln.d("Target : " + lap.getTarget() + ", vdot=" + trainingMobile.getVdot() + ", pace: " + plannedPace);
                ((TextView) row.findViewById(R.id.training_detail_lap_pace_planned)).setText(plannedPace);
            } else {
                ((TextView) row.findViewById(R.id.training_detail_lap_pace_planned)).setText("-");
            }

            // A missing planned score shows a dash.
            if (lap.getPlannedScore() != null) {
                ((TextView) row.findViewById(R.id.training_detail_lap_score_planned)).setText(String.valueOf(lap.getPlannedScore()));
            } else {
                ((TextView) row.findViewById(R.id.training_detail_lap_score_planned)).setText("-");
            }

            TextView lapView = (TextView) row.findViewById(R.id.training_detail_lap_text);
            if (lap.getTarget() != null) {
                lapView.setText(stepText);
            } else {
                lapView.setText("");
            }

            LinearLayout layout = (LinearLayout) row.findViewById(R.id.training_detail_status);
            // getStatusColorForLap returns a color resource id, which is resolved to a color here.
            layout.setBackgroundColor(getResources().getColor(getStatusColorForLap(lap)));

            // The score total is summed from the laps' own scores, zeros included, so it matches
            // the rows.
            totalScore += lap.getScore();
            lapCounter++;
            trainingDetailLapContainer.addView(row);
        }

        totalScoreText.setText("" + totalScore);
        // Time and distance totals come from the training itself, not from the lap values.
        totalTime.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(trainingMobile.getDurationInSecond(), true));
        totalDistance.setText(DistanceUtils.formatNumber2Digits(trainingMobile.getDistance() / 1000.0));
    }

    @AfterViews
    public void afterViews() {

        Ln.d("afterViews");



    }

    /**
     * A null status and any status other than SLOW or FAST give the OK color.
     */
    private int getStatusColorForLap(Lap lap) {
        int paceColor = R.color.h2r_training_lap_ok;
        if(lap.getPaceStatus() != null) {
            switch (lap.getPaceStatus()){
                case OK:
                    paceColor = R.color.h2r_training_lap_ok;
                    break;

                case SLOW:
                    paceColor = R.color.h2r_training_lap_slow;
                    break;
                case FAST:
                    paceColor = R.color.h2r_training_lap_fast;
                    break;

                default:
                    paceColor = R.color.h2r_training_lap_ok;
                    break;

            }
        }

        return paceColor;
    }
}
