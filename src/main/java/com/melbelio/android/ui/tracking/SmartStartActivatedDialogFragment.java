/*
 * Shows how far the user has moved toward the smart start distance while the logger waits for
 * smart start. onStart clears the progress bar and registers a local receiver on the smart start
 * status action; onStop unregisters it. Each broadcast carries the distance left, the total
 * distance and whether smart start has fired; the bar and label change only while it has not. The
 * stop button calls back and stop on the host TrackerMain.
 */
package com.melbelio.android.ui.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melbelio.android.R;
import com.melbelio.android.services.coach.CoachInfo;
import com.melbelio.android.ui.tracking.screens.BaseTrackingInfoFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.util.temp.Ln;

@EFragment(R.layout.dialog_smart_start_activated)
public class SmartStartActivatedDialogFragment extends BaseTrackingInfoFragment {

    @ViewById(R.id.progressBar)
    ProgressBar progressBar;

    @ViewById(R.id.smart_start_distance_left)
    TextView distanceLeftTextView;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The distance left arrives as a double and is cut to whole metres; missing extras
            // become -1.
            int distanceLeft = (int) intent.getDoubleExtra("smart_start_distance_left", -1);
            int distanceTotal = intent.getIntExtra("smart_start_distance_total", -1);
            Ln.d("DistanceLeft = " + distanceLeft);
            Ln.d("distanceTotal = " + distanceTotal);
            // Once smart start has fired, further broadcasts leave the views as they are.
            boolean started = intent.getBooleanExtra("smart_start_activated", false);
            if (!started) {
                if (distanceLeft > 0) {
                    progressBar.setMax(distanceTotal);
                    // The bar fills with the distance left while the label shows the distance
                    // covered: total 50 and left 20.4 give progress 20 of 50 and the text "30 M".
                    progressBar.setProgress(distanceLeft);
                    distanceLeftTextView.setText((distanceTotal - distanceLeft) + " M");
                } else {
                    // A distance left of 0, or -1 when the extra is missing, empties the bar and
                    // keeps the last label.
                    progressBar.setProgress(0);

                }
            }
        }


    };

    @Override
    public void onStart() {
        super.onStart();
        Ln.d("Starting...");

        // Clears any fill left from an earlier start, before new broadcasts arrive.
        progressBar.setProgress(0);

        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(receiver,
                new IntentFilter("com.melbelio.android.coach.smart_start_status")
        );
    }

    /**
     * Builds the SmartStartActivatedDialogFragment_ subclass so the view fields are bound, and
     * hands it the host for onBackPressed and secondaryButtonClicked.
     */
    public static BaseTrackingInfoFragment newInstance(TrackerMain trackerMain) {
        BaseTrackingInfoFragment fragment = new SmartStartActivatedDialogFragment_();
        fragment.setHostActivity(trackerMain);
        return fragment;
    }

    @Override
    public void loggerStateUpdated() {
    }

    @Override
    public void handleCoachInfo(CoachInfo coachInfo) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Calls back first, which only leaves the activity when stopped or waiting for smart start or
     * the countdown. It then asks
     * the host to stop the logger, and if stopLogger returns false the host calls back again.
     */
    @Click(R.id.stop)
    public void stopBtnClicked() {
        hostActivity.onBackPressed();
        hostActivity.secondaryButtonClicked();
    }

}
