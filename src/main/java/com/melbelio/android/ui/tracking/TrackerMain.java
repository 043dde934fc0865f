package com.melbelio.android.ui.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.melbelio.android.R;
import com.melbelio.android.services.TrackerManager;
import com.melbelio.android.services.coach.Coach;
import com.melbelio.android.ui.tracking.screens.BaseTrackingInfoFragment;
import com.melbelio.android.ui.tracking.screens.FormtestFragment;
import com.melbelio.android.ui.tracking.screens.JustTrackFragment;
import com.melbelio.android.ui.tracking.screens.PaceFragment;
import com.melbelio.android.ui.tracking.screens.RestFragment;
import com.melbelio.android.ui.tracking.screens.RunWalkFragment;
import com.melbelio.android.ui.tracking.screens.WalkFragment;
import com.melbelio.android.ui.tracking.screens.WarmupFragment;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.sharedpreferences.Pref;

import roboguice.util.temp.Ln;

/**
 * Hosts the running workout. It swaps the info fragment by logger state and by pace type
 * broadcasts, and handles the primary and secondary button callbacks.
 */
@EActivity(R.layout.activity_tracker_main)
public class TrackerMain extends FragmentActivity implements WarmupListener {

    TrackerManager trackerManager = new TrackerManager();
    private int loggerStateV;
    private BaseTrackingInfoFragment[] fragments;

    @Pref
    TrackingPrefs_ trackingPrefs;
    @SystemService
    Vibrator vibrator;
    @SystemService
    AudioManager audio;

    /**
     * When a workout upload broadcast arrives, stops the logging service if it is no longer
     * logging.
     */
    private BroadcastReceiver uploaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //finish if still running
            trackerManager.stopLoggingServiceIfNotLogging();
        }
    };

    private BroadcastReceiver paceTypeBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The pace type is used as an index into fragments, so it must be 0 to 9 and its slot
            // must be filled in onStart.
            int pacetype = intent.getIntExtra(Coach.PACE_TYPE_FORSTEP, -1);
            Ln.d("Received brodcast: " + pacetype);
            setFragment(fragments[pacetype]);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        Ln.d("onStart");

        // Rebuilt on every onStart. The SMART_START and COUNTDOWN slots are the smart start and
        // countdown screens, chosen by logger state. Warmup and cooldown both get a warmup screen.
        fragments = new BaseTrackingInfoFragment[10];
        fragments[Coach.STEP_WARMUP] = WarmupFragment.newInstance(this);
        fragments[Coach.STEP_PACE] = PaceFragment.newInstance(this);
        fragments[Coach.STEP_REST] = RestFragment.newInstance(this);
        fragments[Coach.STEP_COOLDOWN] = WarmupFragment.newInstance(this);
        fragments[Coach.STEP_JUST_TRACK] = JustTrackFragment.newInstance(this);
        fragments[Coach.STEP_FORMTEST] = FormtestFragment.newInstance(this);
        fragments[Coach.STEP_WALK] = WalkFragment.newInstance(this);
        fragments[Coach.STEP_RUNWALK] = RunWalkFragment.newInstance(this);
        fragments[Coach.SMART_START] = SmartStartActivatedDialogFragment.newInstance(this);
        fragments[Coach.COUNTDOWN] = CountDownActivatedDialogFragment.newInstance(this);

        // Both receivers are registered here and unregistered in onStop, so nothing is received
        // while the activity is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(paceTypeBroadCastReceiver,
                new IntentFilter(Coach.PACE_TYPE_FORSTEP)
        );
        LocalBroadcastManager.getInstance(this).registerReceiver(uploaded, new IntentFilter("WORKOUT_UPLOADED_INTENT"));

        Ln.d("Connection to trackerManager");
        // Runs once the service is connected and picks the first screen: waiting for smart start
        // shows smart start, waiting for the countdown shows the countdown, and any other state
        // shows the screen for the current pace type.
        trackerManager.startUp(this, new Runnable() {
            @Override
            public void run() {
                Ln.d("startUp - connected to service!");
                if (trackerManager.getLoggerState() == Coach.LOGGER_WAITING_SMARTSTART) {
                    setFragment(fragments[Coach.SMART_START]);
                } else if (trackerManager.getLoggerState() == Coach.LOGGER_WAITING_COUNTDOWN) {
                    setFragment(fragments[Coach.COUNTDOWN]);
                } else {
                    int pacetype = trackerManager.getCurrentPaceType();
                    setFragment(fragments[pacetype]);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Arm position sets the orientation: left arm is landscape, right arm (the default) is
        // reverse landscape, and anything else is portrait.
        if (trackingPrefs.selectedPosition().get() == R.id.left_arm) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (trackingPrefs.selectedPosition().get() == R.id.right_arm) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() {
        Ln.d("Pressed !");
        // Back leaves only when stopped or waiting for smart start or the countdown; in any other
        // state the press is ignored.
        if (trackerManager.getLoggerState() == Coach.LOGGER_WAITING_SMARTSTART || trackerManager.getLoggerState() == Coach.LOGGER_STOPPED || trackerManager.getLoggerState() == Coach.LOGGER_WAITING_COUNTDOWN) {
            // Marks the logger stopped, drops foreground, and disconnects from the service before
            // finishing.
            trackerManager.setLoggerStopped();
            trackerManager.stopForeground();
            trackerManager.disconnectFromGpsLoggerService(this);
            super.onBackPressed();
        }
    }

    /**
     * The plain form of findViewById, which the generated TrackerMain_ implements HasViews with.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    private void setFragment(BaseTrackingInfoFragment chosenFragment) {
        final FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.tracker_main_fragment, chosenFragment);
        transaction.commit();
        // commit() only schedules the transaction, so the state is set on the fragment object
        // before it is attached.
        chosenFragment.setLoggerState(trackerManager.getLoggerState());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Ln.d("onStop");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(paceTypeBroadCastReceiver);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploaded);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also disconnects here, so teardown does not depend on having left through onBackPressed.
        trackerManager.disconnectFromGpsLoggerService(this);
    }

    /**
     * Vibrates, then acts on the state: started pauses, paused resumes, waiting for input after
     * the warmup goes to the next step, and waiting for smart start after the warmup does nothing.
     * Returns the state after the action.
     */
    @Override
    public int primaryButtonClicked() {
        vibrator.vibrate(300);
        if (trackerManager.getLoggerState() == Coach.LOGGER_STARTED) {
            trackerManager.pauseWorkout();
        } else if (trackerManager.getLoggerState() == Coach.LOGGER_PAUSED) {
            trackerManager.resumeLogging();
        } else if (trackerManager.getLoggerState() == Coach.LOGGER_WAITING_FOR_INPUT_AFTERWARMUP) {
            trackerManager.gotoNextStep();
        } else if (trackerManager.getLoggerState() == Coach.LOGGER_WAITING_SMARTSTART_AFTER_WARMUP) {
            //is not available
        }

        return trackerManager.getLoggerState();

    }

    @Override
    public void secondaryButtonClicked() {
        // If stopLogger returns false, falls back to the back press, which only exits when stopped
        // or waiting for smart start or the countdown.
        boolean hasClosed = trackerManager.stopLogger();
        if (!hasClosed) {
            onBackPressed();
        }
    }

    /**
     * Volume keys change the music stream with the system UI shown and store the resulting level.
     * Always returns true, even after passing other keys to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                trackingPrefs.volume().put(audio
                        .getStreamVolume(AudioManager.STREAM_MUSIC));
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                trackingPrefs.volume().put(audio
                        .getStreamVolume(AudioManager.STREAM_MUSIC));
                break;
            default:
                super.onKeyDown(keyCode, event);
        }
        return true;
    }

}
