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
            int pacetype = intent.getIntExtra("pace_type_for_step", -1);
            Ln.d("Received brodcast: " + pacetype);
            setFragment(fragments[pacetype]);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        Ln.d("onStart");

        // Rebuilt on every onStart. Slots 6 and 7 are the smart start and countdown screens,
        // chosen by logger state. Slots 0 and 4 both get a warmup screen.
        fragments = new BaseTrackingInfoFragment[10];
        fragments[0] = WarmupFragment.newInstance(this);
        fragments[1] = PaceFragment.newInstance(this);
        fragments[2] = RestFragment.newInstance(this);
        fragments[4] = WarmupFragment.newInstance(this);
        fragments[3] = JustTrackFragment.newInstance(this);
        fragments[5] = FormtestFragment.newInstance(this);
        fragments[8] = WalkFragment.newInstance(this);
        fragments[9] = RunWalkFragment.newInstance(this);
        fragments[6] = SmartStartActivatedDialogFragment.newInstance(this);
        fragments[7] = CountDownActivatedDialogFragment.newInstance(this);

        // Both receivers are registered here and unregistered in onStop, so nothing is received
        // while the activity is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver((paceTypeBroadCastReceiver),
                new IntentFilter("pace_type_for_step")
        );
        LocalBroadcastManager.getInstance(this).registerReceiver(uploaded, new IntentFilter("WORKOUT_UPLOADED_INTENT"));

        Ln.d("Connection to trackerManager");
        // Runs once the service is connected and picks the first screen: state 1 shows smart
        // start, state 7 shows the countdown, and any other state shows the screen for the current
        // pace type.
        trackerManager.startUp(this, new Runnable() {
            @Override
            public void run() {
                Ln.d("startUp - connected to service!");
                if (trackerManager.getLoggerState() == 1) {
                    setFragment(fragments[6]);
                } else if (trackerManager.getLoggerState() == 7) {
                    setFragment(fragments[7]);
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
        // Back leaves only in logger states 0, 1 or 7; in any other state the press is ignored.
        if ((trackerManager.getLoggerState() == 1 || trackerManager.getLoggerState() == 0 || trackerManager.getLoggerState() == 7)) {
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

    private void setFragment(BaseTrackingInfoFragment choosenFragment) {
        final FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.tracker_main_fragment, choosenFragment);
        transaction.commit();
        // commit() only schedules the transaction, so the state is set on the fragment object
        // before it is attached.
        choosenFragment.setLoggerState(trackerManager.getLoggerState());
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
     * Vibrates, then acts on the state: 3 pauses, 2 resumes, 4 goes to the next step, and 5 does
     * nothing. Returns the state after the action.
     */
    @Override
    public int primaryButtonClicked() {
        vibrator.vibrate(300);
        if (trackerManager.getLoggerState() == 3) {
            trackerManager.pauseWorkout();
        } else if (trackerManager.getLoggerState() == 2) {
            trackerManager.resumeLogging();
        } else if (trackerManager.getLoggerState() == 4) {
            trackerManager.gotoNextStep();
        } else if (trackerManager.getLoggerState() == 5) {
            //is not available
        }

        return trackerManager.getLoggerState();

    }

    @Override
    public void secondaryButtonClicked() {
        // If stopLogger returns false, falls back to the back press, which only exits in states 0,
        // 1 or 7.
        boolean hasclosed = trackerManager.stopLogger();
        if (!hasclosed) {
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
