/*
 * Lets the user set arm position and start mode before a run, then starts it. The two radio groups
 * keep the id of their checked button in TrackingPrefs_, and afterViews restores those ids. The
 * setup dialogs are opened by tag, and update and updateCountDown redraw the summary labels from
 * the same preferences. start parses the optional workout JSON and hands trackerManager.startUp a
 * callback that starts logging, opens the tracking screen and closes this activity.
 */
package com.melbelio.android.ui.tracking;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melbelio.android.R;
import com.melbelio.android.base.BaseActionBarActivity;
import com.melbelio.android.services.TrackerManager;
import com.melbelio.android.utils.JsonMapper;
import com.melbelio.dto.model.WorkoutMobile;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Before a run: the arm the phone is worn on and how the run starts (smart start or countdown),
 * each with its setup dialog. Start hands the workout of the intent, or none for "just run", to
 * the tracker service and opens the tracking screen.
 */
@EActivity(R.layout.activity_tracking_select_preferences)
public class TrackingSelectPreferences extends BaseActionBarActivity implements SmartStartDialogFragment.NoticeDialogListener,
        CountDownDialogFragment.NoticeDialogListener {

    /**
     * Intent extra with the workout as JSON; without it the run is tracked with no workout.
     */
    public static final String WORKOUT_JSON = "com.melbelio.workout.json";

    @Pref
    TrackingPrefs_ trackingPrefs;

    @ViewById(R.id.arm_position)
    RadioGroup armPosition;

    @ViewById(R.id.workoutstart_type)
    RadioGroup startType;

    @ViewById(R.id.smartstart_value)
    TextView smartStartValue;

    @ViewById(R.id.countdown_setup_value)
    TextView countDownValue;

    TrackerManager trackerManager = new TrackerManager();

    @AfterViews
    void afterViews() {
        // The preferences hold view ids, so the stored button is checked again directly by its id.
        armPosition.check(trackingPrefs.selectedPosition().get());
        startType.check(trackingPrefs.selectedStartType().get());
        update();
        updateCountDown();
    }

    @CheckedChange({R.id.left_arm, R.id.right_arm, R.id.other_arm})
    void armChanged(CompoundButton button, boolean isChecked) {
        // A group change calls this for the button losing its check too; only the newly checked
        // one is stored.
        if (isChecked) {
            trackingPrefs.selectedPosition().put(button.getId());
        }
    }

    @CheckedChange({R.id.workoutstart_smartstart, R.id.workoutstart_countdown})
    void startTypeChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            trackingPrefs.selectedStartType().put(button.getId());
        }
    }

    @Click(R.id.smartstart_setup)
    void smartStartSetup() {
        new SmartStartDialogFragment_().show(getSupportFragmentManager(), "smartstart");
    }

    @Click(R.id.countdown_setup)
    void countDownSetup() {
        new CountDownDialogFragment_().show(getSupportFragmentManager(), "countdown");
    }

    @Override
    public void update() {
        // A 50 m radius gives "50m", or "50m, " plus the smart stop text when smart stop is on.
        smartStartValue.setText(trackingPrefs.smartStartRadius().get() + "m" + (trackingPrefs.isSmartStop().get() ? ", " + getString(R.string.tracking_smart_stop) : ""));
    }

    @Override
    public void updateCountDown() {
        // A stored value of 10 shows as "10 sec".
        countDownValue.setText(trackingPrefs.countDownValue().get() + " sec");
    }

    @Click(R.id.tracking_start)
    void start() {
        String json = getIntent().getStringExtra(WORKOUT_JSON);
        // Final so the callback below can capture it; null means no workout.
        final WorkoutMobile workout = json != null ? JsonMapper.createWorkoutFromJsonString(json) : null;
        trackerManager.startUp(this, new Runnable() {
            @Override
            public void run() {
                // Logging starts before the tracking screen opens; then this activity disconnects
                // from the logger service and finishes, leaving the tracking screen in front.
                trackerManager.startLogging(workout);
                startActivity(new Intent(TrackingSelectPreferences.this, TrackerMain_.class));
                trackerManager.disconnectFromGpsLoggerService(TrackingSelectPreferences.this);
                finish();
            }
        });
    }
}
