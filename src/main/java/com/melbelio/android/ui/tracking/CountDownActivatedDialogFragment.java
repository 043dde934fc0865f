/*
 * Shows the live countdown value while the logger waits for the countdown to finish. The view is
 * reset to "-" and a local broadcast receiver is registered on the countdown status action in
 * onStart, and the receiver is unregistered in onStop, so updates arrive only while the fragment
 * is started. Each broadcast overwrites the text with the integer it carries.
 */
package com.melbelio.android.ui.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.melbelio.android.R;
import com.melbelio.android.services.coach.Coach;
import com.melbelio.android.services.coach.CoachInfo;
import com.melbelio.android.ui.tracking.screens.BaseTrackingInfoFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_countdown_activated)
public class CountDownActivatedDialogFragment extends BaseTrackingInfoFragment {

    @ViewById(R.id.countdown_value)
    TextView countDownValue;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the COUNTDOWN_VALUE extra falls back to -1, which is then shown
            // as "-1".
            int value = intent.getIntExtra(Coach.COUNTDOWN_VALUE, -1);
            countDownValue.setText("" + value);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Placeholder until the first countdown broadcast arrives.
        countDownValue.setText("-");
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(receiver,
                new IntentFilter("com.melbelio.android.coach.countdown_status")
        );
    }

    public static BaseTrackingInfoFragment newInstance(TrackerMain trackerMain) {
        BaseTrackingInfoFragment fragment = new CountDownActivatedDialogFragment_();
        fragment.setHostActivity(trackerMain);
        return fragment;
    }

    /**
     * Left empty: this screen takes its data only from the countdown broadcasts.
     */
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
}
