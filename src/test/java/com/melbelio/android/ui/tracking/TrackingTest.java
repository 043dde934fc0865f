/*
 * Runs the tracking flow under Robolectric, from the preferences screen through the tracker
 * service's coach to the uploaded activity file. Each test opens the preferences activity,
 * optionally with a workout as JSON, presses start, and then moves two clocks together:
 * Thread.sleep for the coach, which times steps in real time, and the main looper's clock for the
 * location manager and the screens. The run helper feeds GPS fixes due north from a fixed point
 * and adds up the metres fed. Assertions read the service's logger state and pace type, the
 * text-to-speech shadow, the tracker's current fragment and the FIT data inside the upload.
 */
package com.melbelio.android.ui.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garmin.fit.Decode;
import com.garmin.fit.MesgBroadcaster;
import com.garmin.fit.SessionMesg;
import com.melbelio.android.AppHost;
import com.melbelio.android.R;
import com.melbelio.android.services.FileSynchronizeService;
import com.melbelio.android.services.TrackerService;
import com.melbelio.android.services.TrackerService_;
import com.melbelio.android.services.coach.Coach;
import com.melbelio.android.ui.tracking.screens.JustTrackFragment_;
import com.melbelio.android.ui.tracking.screens.PaceFragment_;
import com.melbelio.android.ui.tracking.screens.WarmupFragment_;
import com.melbelio.android.utils.DistanceUtils;
import com.melbelio.android.utils.JsonMapper;
import com.melbelio.dto.model.ActivityUpload;
import com.melbelio.dto.model.StepMobile;
import com.melbelio.dto.model.WorkoutMobile;
import com.melbelio.model.trainingprogram.enums.DurationType;
import com.melbelio.model.trainingprogram.enums.Target;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private Application app;
    /**
     * The tracker service instance from the host; tests read its logger state and pace type while
     * the activities drive it.
     */
    private TrackerService service;
    private Location last;
    /**
     * Total metres fed so far; each new fix's latitude is derived from it, so all fixes lie on one
     * line going north, and the final distance check compares against it.
     */
    private double metres;

    @Before
    public void setUp() {
        AppHost.start();
        AppHost.logIn("Quin", false);
        app = RuntimeEnvironment.getApplication();
        service = AppHost.service(TrackerService_.class);
    }

    /** Two seconds' warm-up (the coach times in real time), then 400 m at easy pace. */
    private static String workout() {
        // Id 77 lets the upload be matched to this workout, and vDot 45 gives its steps target
        // paces.
        WorkoutMobile workout = workout(Target.WarmUp);
        workout.setId(77);
        workout.setName("Short easy run");
        workout.setvDot(45d);
        return JsonMapper.mapToString(workout);
    }

    /** Two seconds with the first target, then 400 m at easy pace. */
    private static WorkoutMobile workout(Target first) {
        StepMobile timed = new StepMobile();
        timed.setTarget(first);
        timed.setDuration(DurationType.Time);
        timed.setSeconds(2);
        StepMobile easy = new StepMobile();
        easy.setTarget(Target.EPace);
        easy.setDuration(DurationType.Distance);
        easy.setDistance(400);
        WorkoutMobile workout = new WorkoutMobile();
        // The timed step is added first, so the coach meets it before the 400 m step.
        workout.getSteps().add(timed);
        workout.getSteps().add(easy);
        return workout;
    }

    /** Starts the workout after a three seconds' countdown, once it has run. */
    private void startAfterCountdown(String workoutJson) throws InterruptedException {
        TrackingSelectPreferences preferences = preferences(workoutJson);
        // Start type and countdown are written straight into the stored preferences, skipping the
        // dialog, so the start button reads them.
        preferences.trackingPrefs.selectedStartType().put(R.id.workoutstart_countdown);
        preferences.trackingPrefs.countDownValue().put(3);
        preferences.findViewById(R.id.tracking_start).performClick();
        AppHost.started(preferences, TrackerMain_.class);
        // The coach speaks a signal only once a real millisecond has passed since the last one.
        for (int i = 0; i < 8; i++) {
            // Eight rounds give 8 × 500 ms = 4 s of looper time, enough for the 3-second
            // countdown, while each 5 ms sleep lets real time pass between the coach's signals.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private TrackingSelectPreferences preferences(String workoutJson) {
        Intent intent = new Intent(app, TrackingSelectPreferences_.class);
        // Without the extra the preferences screen opens for a run without a workout, as the last
        // test uses.
        if (workoutJson != null) {
            intent.putExtra(TrackingSelectPreferences.WORKOUT_JSON, workoutJson);
        }
        return Robolectric.buildActivity(TrackingSelectPreferences_.class, intent).setup().get();
    }

    /**
     * A fix the given number of metres north of the last one, after the given real milliseconds
     * (the coach's time) and a second of the location manager's time (it passes on at most a fix
     * a second).
     */
    private void run(double north, int millis) throws InterruptedException {
        // The real sleep moves the coach's clock; the following looper second lets the location
        // manager pass on a new fix.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Latitude is 55 degrees plus the metre total over 111195, so with 30 m already fed and 10
        // m north the fix sits 40/111195 degrees north of the start.
        location.setLatitude(55.0 + (metres + north) / 111195.0);
        location.setLongitude(12.0);
        location.setAccuracy(5);
        // Both timestamps come from the shadowed system clock that the looper idling advances, so
        // the fix is current for the service.
        location.setTime(android.os.SystemClock.currentGnssTimeClock().millis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        // The total is updated only after the latitude is computed from it, so it then equals this
        // fix's distance from the start.
        metres += north;
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        last = location;
        // Idling lets the service's location listener handle the fix before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String spoken() {
        // Empty when no text-to-speech engine has been created yet; otherwise the whole list of
        // spoken texts as one string, used both for the check and as its failure message.
        return ShadowTextToSpeech.getLastTextToSpeechInstance() == null ? ""
                : String.valueOf(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
    }

    @Test
    public void preferencesAreKeptAndStartHandsTheWorkoutToTheTracker() {
        TrackingSelectPreferences activity = preferences(workout());
        activity.findViewById(R.id.left_arm).performClick();
        activity.findViewById(R.id.workoutstart_countdown).performClick();
        // Clicking the radio buttons stores their ids in the tracking preferences at once.
        assertEquals(R.id.left_arm, activity.trackingPrefs.selectedPosition().get());
        assertEquals(R.id.workoutstart_countdown, activity.trackingPrefs.selectedStartType().get());

        activity.findViewById(R.id.countdown_setup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CountDownDialogFragment dialog = (CountDownDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("countdown");
        SeekBar seekBar = (SeekBar) dialog.getDialog().findViewById(R.id.countdown_seekBar);
        // The seek bar's listener is called directly with progress 1, as a user move would; the
        // setup label is then expected to show 6 sec.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1, true);
        dialog.getDialog().findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6 sec", ((TextView) activity.findViewById(R.id.countdown_setup_value)).getText().toString());

        activity.findViewById(R.id.tracking_start).performClick();
        assertNotNull(AppHost.started(activity, TrackerMain_.class));
        // The tracker service is started by its action string, which is what is checked here.
        assertEquals("com.melbelio.TrackerService", shadowOf(app).getNextStartedService().getAction());
        // After start the service first waits out the countdown rather than tracking at once.
        assertEquals(Coach.LOGGER_WAITING_COUNTDOWN, service.getLoggerState());
        // The preferences screen finishes once it has handed the workout over.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCountdownWorkoutIsCoachedStepByStepAndStopLeavesTheFitFileToUpload() throws Exception {
        startAfterCountdown(workout());
        assertEquals(Coach.LOGGER_STARTED, service.getLoggerState());
        assertTrue(spoken(), spoken().contains(app.getString(R.string.coach_workout_started)));

        // A newly built tracker activity shows the screen for the coach's current step, here the
        // warm-up.
        TrackerMain tracker = Robolectric.buildActivity(TrackerMain_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = tracker.getSupportFragmentManager().findFragmentById(R.id.tracker_main_fragment);
        assertTrue(screen instanceof WarmupFragment_);

        // Four fixes 700 ms apart take 2.8 real seconds, past the two-second warm-up, so the coach
        // ends it and waits for input.
        for (int i = 0; i < 4; i++) {
            run(10, 700);
        }
        assertEquals(Coach.LOGGER_WAITING_FOR_INPUT_AFTERWARMUP, service.getLoggerState());
        assertTrue(spoken(), spoken().contains(app.getString(R.string.coach_warmup_ended)));
        // After the warm-up the primary button moves the coach to a smart start, which the
        // following fixes turn into a started step.
        tracker.primaryButtonClicked();
        assertEquals(Coach.LOGGER_WAITING_SMARTSTART_AFTER_WARMUP, service.getLoggerState());
        for (int i = 0; i < 10; i++) {
            run(10, 300);
        }
        assertEquals(Coach.LOGGER_STARTED, service.getLoggerState());
        assertTrue(tracker.getSupportFragmentManager().findFragmentById(R.id.tracker_main_fragment) instanceof PaceFragment_);
        // A hold on pause that a parent view takes over does not pause.
        View pause = tracker.findViewById(R.id.btnPause);
        pause.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pause.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Coach.LOGGER_STARTED, service.getLoggerState());

        // The primary button toggles between pause and resume.
        tracker.primaryButtonClicked();
        assertEquals(Coach.LOGGER_PAUSED, service.getLoggerState());
        tracker.primaryButtonClicked();
        assertEquals(Coach.LOGGER_STARTED, service.getLoggerState());
        for (int i = 0; i < 10; i++) {
            run(10, 100);
        }
        Fragment pace = tracker.getSupportFragmentManager().findFragmentById(R.id.tracker_main_fragment);
        String stepLeft = ((TextView) pace.getView().findViewById(R.id.tracking_with_pace_step_remaining_distance_text)).getText().toString();
        // The remaining distance of the 400 m step is shown in kilometres.
        assertTrue(stepLeft, stepLeft.endsWith(" km"));
        // These 35 fixes bring the metres fed to 40 + 100 + 100 + 350 = 590.
        for (int i = 0; i < 35; i++) {
            run(10, 100);
        }

        // The secondary button stops the workout; the service then starts the file sync service
        // with the upload's file name as an extra.
        tracker.secondaryButtonClicked();
        Intent sync = shadowOf(app).getNextStartedService();
        // Services started earlier, such as the tracker, are skipped until the sync service's
        // intent comes up.
        while (sync.getComponent() == null || !sync.getComponent().getClassName().equals(FileSynchronizeService.class.getName())) {
            sync = shadowOf(app).getNextStartedService();
        }
        // The upload file is JSON holding the workout id, a weather map and the FIT data in
        // Base64.
        ActivityUpload upload = JsonMapper.mapper.readValue(new File(sync.getStringExtra("filename")), ActivityUpload.class);
        assertEquals(77, upload.getWorkoutId());
        assertTrue(upload.getWeather().containsKey("main"));
        final float[] distance = new float[1];
        MesgBroadcaster broadcaster = new MesgBroadcaster(new Decode());
        broadcaster.addListener((SessionMesg session) -> distance[0] = session.getTotalDistance());
        // Decoding calls the listener as the stream is read, so the session's total distance is
        // set once run returns; with 590 m fed, the check below expects about 570 m.
        broadcaster.run(new ByteArrayInputStream(Base64.getDecoder().decode(upload.getFit())));
        // The first fix of the run and the first after the pause start new segments.
        assertEquals(metres - 20, distance[0], 10);
    }

    /**
     * A workout without a vDot: a two seconds' rest that ends before the first fix, then 400 m at
     * easy pace, coached without its pace.
     */
    @Test
    public void aWorkoutWithoutVdotGoesFromStepToStepWithoutFixes() throws Exception {
        // The first step is a rest, and no vDot is set on the workout.
        startAfterCountdown(JsonMapper.mapToString(workout(Target.Rest)));
        // The pace type is expected to change from 2 to 1 when the coach moves from the rest to
        // the easy step.
        assertEquals(2, service.getCurrentPaceType());

        // 2.5 real seconds pass the two-second rest before any fix arrives.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, service.getCurrentPaceType());
        for (int i = 0; i < 10; i++) {
            run(10, 100);
        }
        assertEquals(Coach.LOGGER_STARTED, service.getLoggerState());
    }

    @Test
    public void aRunWithoutAWorkoutIsTrackedOnTheJustTrackScreen() throws Exception {
        TrackingSelectPreferences preferences = preferences(null);
        preferences.trackingPrefs.selectedStartType().put(R.id.workoutstart_countdown);
        preferences.findViewById(R.id.tracking_start).performClick();
        AppHost.started(preferences, TrackerMain_.class);
        // The countdown left at its default is the one the preferences screen shows.
        assertEquals("10 sec", ((TextView) preferences.findViewById(R.id.countdown_setup_value)).getText().toString());
        // Nine seconds of the ten-second countdown leave the logger waiting; two more seconds
        // start it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(Coach.LOGGER_WAITING_COUNTDOWN, service.getLoggerState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Coach.LOGGER_STARTED, service.getLoggerState());

        TrackerMain tracker = Robolectric.buildActivity(TrackerMain_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = tracker.getSupportFragmentManager().findFragmentById(R.id.tracker_main_fragment);
        assertTrue(screen instanceof JustTrackFragment_);
        // Five fixes 100 m apart feed 500 m, of which 400 m count.
        for (int i = 0; i < 5; i++) {
            run(100, 100);
        }
        // The screen shows the coach's info of each second; the first fix only starts the run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String distance = ((TextView) screen.getView().findViewById(R.id.lower_left_value)).getText().toString();
        // The expected prefix comes from the same formatter, so the check follows the default
        // locale's decimal mark.
        assertTrue(distance, distance.startsWith(DistanceUtils.getDistanceInKm(400)));
    }
}
