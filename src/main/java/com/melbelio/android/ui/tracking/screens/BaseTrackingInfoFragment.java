/*
 * Base of the tracking screens: between onStart and onStop it listens for two local broadcasts,
 * passing coach info to handleCoachInfo and logger state to setLoggerState. The state is kept in
 * loggerState, so a state set while the view is absent is applied by loggerStateUpdated once
 * onStart runs. Subclasses draw both.
 */
package com.melbelio.android.ui.tracking.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.melbelio.android.R;
import com.melbelio.android.services.coach.Coach;
import com.melbelio.android.services.coach.CoachInfo;
import com.melbelio.android.ui.tracking.TrackerMain;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * A screen of the tracking activity. While started it hears the coach's info and logger state
 * broadcasts and shows them.
 */
@EFragment
public abstract class BaseTrackingInfoFragment extends Fragment {

    /**
     * Set by the subclasses' newInstance; the screen buttons call into it.
     */
    protected TrackerMain hostActivity;

    protected int loggerState;

    @SystemService
    protected Vibrator vibrator;

    @ViewById(R.id.stopBtn)
    protected View btnStop;

    @ViewById(R.id.btnPause)
    protected ImageView btnPause;

    @ViewById(R.id.pause_background)
    protected View pauseBackground;

    private final BroadcastReceiver coachInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The coach info travels as a serializable extra under the key "data".
            handleCoachInfo((CoachInfo) intent.getSerializableExtra("data"));
        }
    };

    private final BroadcastReceiver loggerStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the state extra keeps the current state.
            setLoggerState(intent.getIntExtra(Coach.LOGGER_STATE_VALUE, loggerState));
        }
    };

    public void setHostActivity(TrackerMain hostActivity) {
        this.hostActivity = hostActivity;
    }

    public void setLoggerState(int loggerState) {
        this.loggerState = loggerState;
        // Before the view exists only the value is stored; onStart shows it later.
        if (getView() != null) {
            loggerStateUpdated();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        manager.registerReceiver(coachInfoReceiver, new IntentFilter(CoachInfo.COACHINFO));
        manager.registerReceiver(loggerStateReceiver, new IntentFilter(Coach.LOGGER_STATE_BROADCAST));
        // Shows the state that may have changed while stopped, since broadcasts are not received
        // then.
        loggerStateUpdated();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        // Unregistered before super.onStop, mirroring onStart, so a stopped screen gets no
        // broadcasts.
        manager.unregisterReceiver(coachInfoReceiver);
        manager.unregisterReceiver(loggerStateReceiver);
        super.onStop();
    }

    public abstract void loggerStateUpdated();

    /**
     * Called on each coach info broadcast while the screen is started.
     */
    public abstract void handleCoachInfo(CoachInfo coachInfo);
}
