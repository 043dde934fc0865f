/*
 * Runs a guided running workout inside the tracker service: it waits for a smart start or a
 * countdown, then logs GPS fixes to a track file and keeps totals, lap and split values in a
 * Measure while walking through the workout's step list. Location fixes arrive through
 * updateLocation. A Handler loop calls timerUpdate every 500 ms to advance time, broadcast a
 * CoachInfo, give pace cues and end laps by distance or time. The logger state gates both paths,
 * and each change to it is broadcast locally. Spoken and vibration cues go through talkAndVibrate,
 * which rate-limits them against one shared timestamp and asks for transient audio focus. Stopping
 * writes the last lap and the session, and if any distance was covered it queues an upload and
 * stops the service.
 */
package com.melbelio.android.services.coach;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.garmin.fit.LapTrigger;
import com.melbelio.android.R;
import com.melbelio.android.analytics.AnalyticsUtil;
import com.melbelio.android.services.FileSynchronizeService;
import com.melbelio.android.services.LimitedQueue;
import com.melbelio.android.services.LocationWithTime;
import com.melbelio.android.services.TrackerService;
import com.melbelio.android.services.TrackingFileEncoder;
import com.melbelio.android.ui.tracking.TrackingPrefs_;
import com.melbelio.android.utils.DistanceUtils;
import com.melbelio.android.utils.JsonMapper;
import com.melbelio.dto.model.ActivityUpload;
import com.melbelio.dto.model.StepMobile;
import com.melbelio.dto.model.WorkoutMobile;
import com.melbelio.model.trainingprogram.enums.DurationType;
import com.melbelio.model.trainingprogram.enums.Target;
import com.melbelio.model.trainingprogram.enums.WorkOutType;
import com.melbelio.utils.ipoint.IPoint;
import com.melbelio.utils.ipoint.TimeUtil;

import dk.obberel.mtd.server.garmin.model.GeoPoint;
import dk.obberel.mtd.server.garmin.model.GeoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.sharedpreferences.Pref;

import roboguice.util.temp.Ln;

@EBean
public class Coach implements TextToSpeech.OnInitListener {
     /**
      * Started in startWorkout and stopped in stopWorkout; its current cadence is written with
      * every saved fix.
      */
     private final CadenceDetector cadenceDetector;

	/**
	 * Filled in by AndroidAnnotations after construction; the constructor does not use these
	 * injected fields.
	 */
	@SystemService
	AudioManager audioManager;
	@Pref
	TrackingPrefs_ trackingPrefs;
	/**
	 * Created in the constructor and released in shutDown; the language and progress listener are
	 * set later in onInit.
	 */
	private TextToSpeech tts;
	/**
	 * The LOGGER_* values are held in mLoggerState and broadcast under LOGGER_STATE_VALUE. Their
	 * numbers do not follow the order in which a workout passes through them.
	 */
	public static final int LOGGER_PAUSED_AUTO = 6;
	public static final String LOGGER_STATE_BROADCAST = "LOGGER_STATE_BROADCAST";
	public static final String LOGGER_STATE_VALUE = "LOGGER_STATE_VALUE";
	public static final String SMART_START_ACTIVATED = "smart_start_activated";
	public static final String SMART_START_DISTANCE_FROM_START = "smart_start_distance_left";
	public static final String SMART_START_DISTANCE_TOTAL = "smart_start_distance_total";
	public static final String PACE_TYPE_FORSTEP = "pace_type_for_step";
	public static final int LOGGER_STOPPED = 0;
	public static final int LOGGER_STARTED = 3;
	public static final int LOGGER_PAUSED = 2;
	public static final int LOGGER_WAITING_SMARTSTART = 1;
	public static final int LOGGER_WAITING_SMARTSTART_AFTER_WARMUP = 5;
	public static final int LOGGER_WAITING_FOR_INPUT_AFTERWARMUP = 4;
	public static final int LOGGER_WAITING_COUNTDOWN = 7;

	public static final int COUNTDOWN = 7;
	public static final int SMART_START = 6;

	/**
	 * Values returned by getCurrentPacetype and broadcast under PACE_TYPE_FORSTEP.
	 */
	public static final int STEP_WARMUP = 0;
	public static final int STEP_PACE = 1;
	public static final int STEP_REST = 2;
	public static final int STEP_JUST_TRACK = 3;
	public static final int STEP_COOLDOWN = 4;
	public static final int STEP_FORMTEST = 5;
	public static final int STEP_WALK = 8;
	public static final int STEP_RUNWALK = 9;

	public static final String COUNTDOWN_VALUE = "COUNTDOWN_VALUE";

	/**
	 * A spoken split is given every 1000 m of total distance, but only inside distance steps
	 * longer than 1.5 times this value.
	 */
	private static final int SPLIT_DISTANCE = 1000;
	public static final int AUTO_LAP_DISTANCE = 1000;

	/**
	 * The owning service: it supplies strings and the files dir, sends broadcasts, starts the
	 * upload service and is stopped after the upload.
	 */
	private TrackerService mCtx;
	/**
	 * Single accumulator for total, lap and split distance and time. It is reset at each logging
	 * start and shared by the fix path and the timer path.
	 */
	private final Measure measure;
	/**
	 * Path of the current track file. The upload JSON is written beside it under the same name
	 * with "_" appended.
	 */
	private String mFileName;
	/**
	 * Created only when logging starts, in createNewLogfile.
	 */
	private TrackingFileEncoder fileEncoder;
	/*
	 * This object contains location which might be used for autopause detection
	 */
	private LimitedQueue<LocationWithTime> autoPauseLocations = new LimitedQueue<LocationWithTime>(
			20);

	/*
	 * Last locations the logger has received. Used for the floating pace
	 * window.
	 */
	private LimitedQueue<LocationWithTime> logTail = new LimitedQueue<LocationWithTime>(
			2000);
	/**
	 * Number of raw pace samples averaged into floatingWindowPace.
	 */
	public static final int PACE_WINDOW_SIZE = 10;
	private LimitedQueue<Double> paceAvg = new LimitedQueue<Double>(
			PACE_WINDOW_SIZE);

	/*
	 * Time of the last coach info broadcast in ms
	 */

	private long mlastBroadcast;

	/**
	 * Vibration patterns alternate off and on times in ms, starting with a delay. Here: three 200
	 * ms pulses for "go faster", three 1 s buzzes for "slow down". The three-value patterns give
	 * one 200 ms pulse followed by silence.
	 */
	private long[] slowPattern = { 0, 200, 200, 200, 200, 200, 200 };
	private long[] fastPattern = { 0, 1000, 200, 1000, 200, 1000 };
	private long[] okPattern = { 0, 200, 3000 };

	private long[] lapPattern = { 0, 200, 3000 };

	private long[] warmupPattern = { 0, 200, 3000 };

	private long[] smartstartAfterWarmup = { 0, 200, 3000 };

	private long[] smartStartPattern = { 0, 200, 3000 };
	private long[] workoutStartedPattern = { 0, 200, 3000 };

	/**
	 * Null means free tracking. getActiveStep then supplies a synthetic step instead.
	 */
	private WorkoutMobile mWorkout;
	private List<StepMobile> mSteps;

	/**
	 * Index into mSteps. Only goToNextStep advances it and setWorkout sets it to 0. Index 0 and 1
	 * carry meaning for the warm-up, cool-down and form-test checks.
	 */
	private int mCurrentStep;
	/**
	 * Mean of paceAvg in seconds per kilometre, because calculatePaceForWindow turns metres per
	 * second into 1000 / speed.
	 */
	private double floatingWindowPace;
	/**
	 * autoPauseTiming only pauses when this is true.
	 */
	private boolean isAutoPauseEnabled;
	/**
	 * One-shot cue flags. Each is set from the return value of talkAndVibrate, so a cue that was
	 * rate-limited or refused audio focus is retried on the next tick. goToNextStep clears the
	 * pace-step, last-200 and ten-second flags. resetLogging clears the warm-up flag.
	 */
	private boolean isWarmUpHalfwaySend;
	private boolean isPaceStepHalfWaySend;
	private boolean is200Passed;

	private boolean is10SecondsPassed;

	/**
	 * First fix seen while waiting for a smart start. It anchors the start radius and, later, the
	 * smart-stop radius. startWorkout clears it.
	 */
	private LocationWithTime mFirstLocationWithTime;

	private boolean isFormtestHalfWaySend;

	/**
	 * Limits the repeated "warm-up ended" cue to at most one per 60 s while the coach waits for
	 * input.
	 */
	private long mLastWarmupBroadCast;

	/**
	 * Previous accepted fix, used for distance increments. It is nulled on reset and on every
	 * pause, so no distance is added between the pause point and the first fix afterwards.
	 */
	private LocationWithTime mLastKnownLocation;
	/**
	 * A boxed Integer. The comparisons with int constants unbox it.
	 */
	private Integer mLoggerState = LOGGER_STOPPED;
	/**
	 * True only when the smart-stop preference is on and the workout was started with smart start.
	 */
	private boolean mUseSmartStop;
	/**
	 * Anchor for the start after warm-up: the next lap begins once a fix is more than 30 m from
	 * it.
	 */
	private LocationWithTime mLapLocationWithTime;

	@SystemService
	Vibrator vibrator;

	/**
	 * The 500 ms tick loop. It is built in startLogging and its callbacks are removed in
	 * stopWorkout.
	 */
	private Handler timerHandler;

	private Runnable timerRunnable;

	/**
	 * Present only for countdown starts; setLoggerStopped cancels it.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * Attached to the upload as it stands when the workout ends.
	 */
	private Map weatherMap;



    /**
     * The context must be the TrackerService, because it is cast. Text-to-speech starts up
     * asynchronously and reports back through onInit.
     */
    public Coach(Context context) {
		this.mCtx = (TrackerService) context;
		tts = new TextToSpeech(context, this);
		this.measure = new Measure();
        this.cadenceDetector = new CadenceDetector(context);
    }

	/**
	 * Only arms the start. Logging begins later, either in startCountDown's onFinish or when the
	 * smart-start radius is crossed. Any start type other than smart start takes the countdown
	 * branch; useCountDown is only logged.
	 */
	public void startWorkout() {
		Ln.d("Starting workout");
        cadenceDetector.start();
		boolean smartStop = trackingPrefs.isSmartStop().get();
		int startType = trackingPrefs.selectedStartType().get();
		boolean userSmartStart = startType == R.id.workoutstart_smartstart;
		boolean useCountDown = startType == R.id.workoutstart_countdown;
		Ln.d("Countdown ? : " + useCountDown);
		this.mUseSmartStop = (smartStop && userSmartStart);
		// Cleared so that smart start picks a fresh anchor from the next fix.
		mFirstLocationWithTime = null;
		if (userSmartStart) {
			talkAndVibrate(0, smartStartPattern,
					"Smart start activated - just start running when ready");
			setLoggerState(LOGGER_WAITING_SMARTSTART);
		} else {
			talkAndVibrate(0, smartStartPattern, "Countdown started");
			setLoggerState(LOGGER_WAITING_COUNTDOWN);
			startCountDown();
		}

	}

	private void startCountDown() {

		// The value the preferences screen shows, 10 seconds by default.
		final int seconds = trackingPrefs.countDownValue().get();

		// Ticks once per second for the configured number of seconds, broadcasting the remaining
		// whole seconds, and onFinish starts logging.
		countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
			public void onTick(long millisUntilFinished) {
				long secondsRemaining = millisUntilFinished / 1000;

				Ln.d("seconds remaining: " + secondsRemaining);

				Intent intentCountDown = new Intent("com.melbelio.android.coach.countdown_status");
				intentCountDown.putExtra(COUNTDOWN_VALUE, (int) secondsRemaining);
				LocalBroadcastManager.getInstance(mCtx).sendBroadcast(
						intentCountDown);
				// The "< seconds" test skips a tick that still reports the full value. With 10 s:
				// 5 gives "5 seconds", and 3, 2 and 1 are spoken bare. Cues at multiples of 5 and
				// at 3 or less both pass through talkAndVibrate with no minimum gap.
				if (secondsRemaining < seconds && secondsRemaining % 5 == 0) {
					talkAndVibrate(0, smartStartPattern, secondsRemaining + " seconds ");
				}
				if (secondsRemaining < seconds && secondsRemaining <= 3) {
					talkAndVibrate(0, smartStartPattern, secondsRemaining + "");
				}
				if (secondsRemaining == 0) {
					talkAndVibrate(0, smartStartPattern, "Go");
				}

			}

			public void onFinish() {
				startLogging();

			}
		}.start();

	}

	/*
	 * Return true if there was data
	 */
	public boolean stopWorkout() {
		// The state is set first so that updateLocation ignores any further fixes while the file
		// is being closed.
		setLoggerState(LOGGER_STOPPED);
		if (timerHandler != null) {
			timerHandler.removeCallbacks(timerRunnable);
		}
        cadenceDetector.stop();
		talkAndVibrate(0, okPattern, mCtx.getString(R.string.coach_speak_workout_ended));
		// The last lap and then the session message are written, in that order, before the
		// distance test, so the track file is closed even when nothing is uploaded.
		fileEncoder.writeLastLapMesgToFile(measure);
		fileEncoder.writeSessionMesgAndCloseLoggerFile(measure);
		// Written as a negated ">" so that a NaN total also counts as no data. In that case
		// nothing is uploaded and the service is not stopped here.
		if (!(measure.getTotalDistanceMeter() > 0)) {
			return false;
		}
		uploadAndCloseService();
		return true;
	}

	private void uploadAndCloseService() {

		ActivityUpload activityUpload = new ActivityUpload();
		final File fitFile = new File(mFileName);

		activityUpload.setFit(TrackingFileEncoder.generateBase64EncodedStringFromFitFile(fitFile));
		activityUpload.setWeather(weatherMap);
		if (mWorkout != null) {
			activityUpload.setWorkoutId(mWorkout.getId());
		}
		Ln.d("Activity upload - weather info: " + activityUpload.getWeather());
		String uploadFilename = mFileName + "_";
		try {
			AnalyticsUtil.trackWorkout(mCtx, "Workout ended", "-");
			JsonMapper.mapper.writeValue(new File(uploadFilename), activityUpload);
			Intent msgIntent = new Intent(mCtx,
					FileSynchronizeService.class);
			msgIntent.putExtra(FileSynchronizeService.FILENAME, uploadFilename);
			mCtx.startService(msgIntent);
			// The track data is already inside the JSON by now, so the raw file is removed only
			// after the JSON has been written and the sync has been started.
			fitFile.delete();
			mCtx.stopSelf();
		} catch (IOException e) {
			Crashlytics.logException(e);
			Ln.e("Error while generating string: ", e);
		}
	}

	private void startLogging() {
		// Measure and queues are reset before the new file exists, so the first saved fix starts
		// from zero distance.
		resetLogging();
		createNewLogfile();

		timerHandler = new Handler();
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				timerUpdate();
				// The runnable posts itself again after each run. Only removeCallbacks in
				// stopWorkout ends the loop.
				timerHandler.postDelayed(this, 500);
			}
		};

		timerHandler.postDelayed(timerRunnable, 0);
		talkAndVibrate(0, workoutStartedPattern, mCtx.getResources().getString(
				R.string.coach_workout_started));
		talkForActiveStep();
		setLoggerState(LOGGER_STARTED);
		AnalyticsUtil.trackWorkout(mCtx, "Logger started",
				mWorkout != null ? mWorkout.getName() : null);
	}

	public void updateLocation(LocationWithTime currentLocation) {
		if (mLoggerState != LOGGER_STOPPED) {
			// While waiting for smart start, fixes only test the radius. During the countdown or a
			// manual pause they are dropped entirely.
			if (mLoggerState == LOGGER_WAITING_SMARTSTART) {
				checkIfSmartStartIsTriggered(currentLocation);
			} else if (mLoggerState == LOGGER_WAITING_COUNTDOWN || mLoggerState == LOGGER_PAUSED) {
				// Do nothing
			} else {
				// The stationary checks need a previous fix. After a pause that is null, so the
				// first new fix skips them and is saved directly.
				if (mLastKnownLocation != null && currentLocation != null) {
					// When auto-paused, timing resumes only after a move of more than 20 m from
					// the last fix. Smaller moves are discarded.
					if (mLoggerState == LOGGER_PAUSED_AUTO) {
						float distance = mLastKnownLocation.getLocation()
								.distanceTo(currentLocation.getLocation());
						if (distance > 20) {
							restartTimingIfStopped();
						} else {
							return;
						}
					} else {
						// Stationary detection is skipped during warm-up and rest steps, so
						// standing still there never triggers auto-pause.
						if (!isCurrentStepWarmup() && !isCurrentStepRest()) {
							float accuracy = currentLocation.getLocation()
									.getAccuracy();
							Ln.d("Accurarcy: " + accuracy);
							// With debug logging on, an accuracy of exactly 20 m is treated as 5
							// m, which makes the stationary test stricter.
							if (accuracy == 20.0 && Ln.isDebugEnabled()) {
								Ln.d("debug enabled!");
								accuracy = 5.0f;
							}
							float distanceToLastPoint = mLastKnownLocation
									.getLocation().distanceTo(
											currentLocation.getLocation());
							// A fix closer to the previous one than its own accuracy radius counts
							// as standing still. It is not saved, adds no distance and does not
							// replace mLastKnownLocation.
							if (distanceToLastPoint < accuracy) {
								Ln.d("Adding to autopause");
								autoPauseLocations.add(currentLocation);
								float avgAccuracy = findAverageAccuracy();
								// The pause threshold is max(5, average accuracy). An average of
								// 12 m pauses on the 13th stationary fix; an average of 3 m pauses
								// on the 6th.
								if (autoPauseLocations.size() > Math.max(5,
										1.0 * avgAccuracy)) {
									autoPauseLocations.clear();
									autoPauseTiming();
								}
								return;
							} else {
								autoPauseLocations.clear();
							}
						}
					}
				}

				// Distance to the previous fix is stored for debugging. It is -1 when there is no
				// previous fix or when the calculation throws.
				float distanceToLastPointDebug = -1;
				try {
					distanceToLastPointDebug = (mLastKnownLocation == null || mLastKnownLocation
							.getLocation() == null) ? -1 : currentLocation
							.getLocation().distanceTo(
									mLastKnownLocation.getLocation());
				} catch (Exception e) {
				}
				// The total saved with this fix is the total before its own increment, because
				// updateTimeAndDistanceValues runs afterwards.
				fileEncoder.saveLocation(currentLocation,
						measure.getTotalDistanceMeter(),
						distanceToLastPointDebug, cadenceDetector.getCurrentCadence());
				updateTimeAndDistanceValues(currentLocation);

				// Must come after the distance update, which measures from the old value.
				mLastKnownLocation = currentLocation;
				checkIfSmartStopIsTriggered(currentLocation);
			}
		}
	}

	private synchronized void timerUpdate() {
		// A LocationWithTime with a null location advances the clock with the current time but
		// adds no distance and no pace sample.
		updateTimeAndDistanceValues(new LocationWithTime(null,
				System.currentTimeMillis()));
		Intent intent = new Intent(CoachInfo.COACHINFO);
		CoachInfoBuilder coachInfoBuilder = new CoachInfoBuilder();

        coachInfoBuilder.setSpeed(measure.getTotalSpeed())
                .setTotalTime(measure.getTotalElapsedTimeInMs() / 1000)
                .setTotalDistance(measure.getTotalDistanceMeter())
                .setLapspeed(measure.getLapSpeed())
                .setLapTimeSeconds(measure.getLapElapsedTimeInMs() / 1000)
                .setDurationType(getActiveStep().getDuration())
                .setLastLapDistance(measure.getLastLapDistance())
                .setLastLapTimeMs(measure.getLastLapTimeInMs())
                .setLapDistance(measure.getLapDistanceMeter());


		// For a distance step, e.g. 1000 m with 250 m done, the remaining distance is 750 and the
		// "pct" sent is 250 * 100 / 1000 = 25, the share already covered.
		if (getActiveStep().getDuration().isDistance()
				&& getActiveStep().getDistance() != null
				&& getActiveStep().getDistance().intValue() > 0) {
			double remainingDistance = getActiveStep().getDistance()
					.intValue() - measure.getLapDistanceMeter();
			coachInfoBuilder.setRemainingLapDistance(remainingDistance);
            int pctRemaining = (int) (100 * measure.getLapDistanceMeter() / getActiveStep().getDistance().intValue());
			coachInfoBuilder.setLapRemainingPct(pctRemaining);
			if (mWorkout != null) {
                coachInfoBuilder.setRemainingTotal(
                        mWorkout.getDistance()
                                - measure.getTotalDistanceMeter());
                // The workout-total share is capped at 100 once the total distance passes the
                // workout distance.
                int remainingTotalPct =(int) Math.min(100,
                        100
                                * measure.getTotalDistanceMeter()
                                / mWorkout.getDistance());
				coachInfoBuilder.setRemainingTotalPct(remainingTotalPct);
			}
		} else {
			// For a time step, e.g. 120000 ms with 30000 ms elapsed, the remaining time is 90 s
			// and the share is 25.
			long remainingMiliSeconds = getActiveStep().getTimeInMs()
					- measure.getLapElapsedTimeInMs();
			coachInfoBuilder.setRemainingLapDistance(0);
            int remainingTotalPct = (int) (100 * measure
                    .getLapElapsedTimeInMs() / getActiveStep().getTimeInMs());
			coachInfoBuilder.setLapRemainingPct(remainingTotalPct);
			coachInfoBuilder.setRemainingtime((int) remainingMiliSeconds / 1000);
		}

        // Spoken pace feedback waits until the lap is longer than 75 m, or 100 m for distance
        // steps over 400 m, so early noisy pace is not judged.
        int minimumLapDistance= calcMinimumLapDistance();

		// The displayed difference is current minus target pace in s/km, so a positive value means
		// slower. Target 300 and current 315 give +15. It needs more than 5 fixes in the tail.
		if (getActiveStep().getTarget().isPace() && mWorkout != null
                && mWorkout.getvDot() != null && logTail.size() > 5) {
			Double pace = IPoint.getPace(getActiveStep().getTarget(),
					mWorkout.getvDot(), 10.0);
			if (pace != null) {
                int correctPaceFromWorkout = pace.intValue();
                int currentPace = (int) floatingWindowPace;
                int pacediff = currentPace - correctPaceFromWorkout;
                Ln.d("tail is " + logTail.size());
				coachInfoBuilder.setPaceDiff(pacediff);
				coachInfoBuilder.setCurrentPace(currentPace);
                coachInfoBuilder.setTailLength(logTail.size());
			}
		}
		if (getActiveStep().getTarget().isPace() && mWorkout.getvDot() != null
                && measure.getLapDistanceMeter() > minimumLapDistance) {
            // Spoken pace status is recalculated every tick, but talkAboutPaceStatus rate-limits
            // how often it is voiced.
            int status = calculatePaceStatus();
			talkAboutPaceStatus(status);
		}

		sendPartInformation();
		CoachInfo coachInfo = coachInfoBuilder.createCoachInfo();
		intent.putExtra("data", coachInfo);
		LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
		// The lap check runs after the broadcast, so the final CoachInfo of a step still shows
		// that step's values.
		verifyLapEndAndCreateNewIfEnded();

		mlastBroadcast = System.currentTimeMillis();
		Ln.d(coachInfo);
	}

	private void checkIfSmartStartIsTriggered(
			LocationWithTime currentLocation) {
		Ln.d("Checking smart start");
		// The first fix only sets the anchor; the radius test starts with the second fix.
		if (mFirstLocationWithTime == null) {
			mFirstLocationWithTime = currentLocation;
		} else {
			double distanceFromStartPoint = mFirstLocationWithTime
					.getLocation().distanceTo(currentLocation.getLocation());
			Intent intentSmartStart = new Intent(
					"com.melbelio.android.coach.smart_start_status");
			intentSmartStart.putExtra(SMART_START_DISTANCE_FROM_START,
					distanceFromStartPoint);
			int smartStartRadius = trackingPrefs.smartStartRadius().get();
			intentSmartStart.putExtra(SMART_START_DISTANCE_TOTAL,
					smartStartRadius);
			// Crossing the radius starts logging, and the state becomes LOGGER_STARTED. The anchor
			// is kept for smart stop. Example: radius 30, fix 35 m away, so logging starts and the
			// broadcast reports activated.
			if (distanceFromStartPoint > trackingPrefs.smartStartRadius().get()) {
				startLogging();
				intentSmartStart.putExtra(SMART_START_ACTIVATED, true);
			} else {
				intentSmartStart.putExtra(SMART_START_ACTIVATED, false);
			}
			LocalBroadcastManager.getInstance(mCtx).sendBroadcast(
					intentSmartStart);
		}
	}

	private void checkIfSmartStopIsTriggered(
			LocationWithTime currentLocation) {
		if (mUseSmartStop && mFirstLocationWithTime != null) {
			double distanceFromStartPoint = mFirstLocationWithTime
					.getLocation().distanceTo(currentLocation.getLocation());
			// The stop radius shrinks by the fix's accuracy. Radius 30 and accuracy 8 stop the
			// workout only within 22 m of the start.
			if (distanceFromStartPoint < trackingPrefs.smartStartRadius().get()
					- currentLocation.getLocation().getAccuracy()) {
				long[] pattern = { 0, 2000, 200, 2000 };
				// This vibration is direct, so the talkAndVibrate rate limit does not apply to it.
				vibrator.vibrate(pattern, -1);
				stopWorkout();
			}
		}
	}

	/**
	 * Only called right after an add, so the queue is never empty and the division is safe from
	 * zero.
	 */
	private float findAverageAccuracy() {
		float sum = 0.0f;
		for (LocationWithTime locationWithTime : autoPauseLocations) {
			sum += locationWithTime.getLocation().getAccuracy();
		}
		return sum / autoPauseLocations.size();
	}

	/**
	 * Moves the lap and total reference timestamps to now and empties the pace tail, so the pace
	 * window does not span the pause. The speech uses QUEUE_FLUSH directly: it bypasses the rate
	 * limit and the audio-focus request and drops any queued cues.
	 */
	public void restartTimingIfStopped() {
		autoPauseLocations.clear();
		setLoggerState(LOGGER_STARTED);
		long currentTime = System.currentTimeMillis();
		measure.setLastLapTimeStamp(currentTime);
		measure.setLastTotalTimeStamp(currentTime);
		logTail.clear();
		tts.speak("Workout resumed", TextToSpeech.QUEUE_FLUSH, null);
	}

	private void pauseTiming(){
        setLoggerState(LOGGER_PAUSED);
        internalPause();
	}

    private void autoPauseTiming() {
	    if(isAutoPauseEnabled){
            setLoggerState(LOGGER_PAUSED_AUTO);
            internalPause();
        }
    }

    /**
     * Nulling the last fix means no distance is added between the pause point and the first fix
     * after resuming.
     */
    private void internalPause() {
		mLastKnownLocation = null;
		tts.speak("Pause in workout", TextToSpeech.QUEUE_FLUSH, null);
	}

	private void createNewLogfile() {

		// A new file name comes from the current time in milliseconds in the app files dir, so
		// each logging start gets its own file.
		mFileName = mCtx.getFilesDir() + "/track_" + System.currentTimeMillis();
		final File myFile = new File(mFileName);

		fileEncoder = new TrackingFileEncoder(myFile);
		broadcastPaceType();
	}

	public void broadcastPaceType() {
		int pacetype = getCurrentPacetype();

		Intent intent = new Intent(PACE_TYPE_FORSTEP);
		intent.putExtra(PACE_TYPE_FORSTEP, pacetype);
		LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
	}

	/**
	 * The values are the STEP_* constants. Without a workout the result is always
	 * STEP_JUST_TRACK. Branch order matters: run-walk is checked before pace, and the form test before
	 * warm-up.
	 */
	public  int getCurrentPacetype() {
		int pacetype = STEP_JUST_TRACK;
		StepMobile activeStep = getActiveStep();
		if (mWorkout != null) {
			if (isRunWalkWorkout()) {
				if(activeStep.getTarget() == Target.Walk){
					pacetype = STEP_WALK;
				}else{
					pacetype = STEP_RUNWALK;
				}
			} else if (activeStep.getTarget().isPace()) {
				pacetype = STEP_PACE;
			}else if(isCurrentStepFormTestStep()){
				pacetype = STEP_FORMTEST;
			}else if (isCurrentStepWarmup()) {
				pacetype = STEP_WARMUP;
			} else if (isCurrentStepRest()) {
				pacetype = STEP_REST;
			} else if (isCurrentStepCooldown()) {
				pacetype = STEP_COOLDOWN;
			} else if (isCurrentStepNoTargetBetweenIntervals()) {
				pacetype = STEP_REST;
			}
		}
		return pacetype;
	}

	/**
	 * A NoGoal step counts as a gap between intervals unless it is the synthetic end-of-workout
	 * step, which is recognised by its training-ended text.
	 */
	private boolean isCurrentStepNoTargetBetweenIntervals() {
		return !isRunWalkWorkout()
                && getActiveStep().getTarget() == Target.NoGoal
				&& !mCtx.getString(R.string.coach_training_ended).equals(
						getActiveStep().getText());
	}

	/**
	 * In a form-test workout the test run is the step at index 1, the one after the warm-up at
	 * index 0.
	 */
	private boolean isCurrentStepFormTestStep() {
		return mWorkout != null && mWorkout.isFormtest()
				&& !isCurrentStepWarmup()
				&& mCurrentStep == 1;
	}
	

	private void resetLogging() {
		measure.reset();
		mLastKnownLocation = null;
		isWarmUpHalfwaySend = false;
		// Both queues are cleared together under the logTail lock.
		synchronized (logTail) {
			autoPauseLocations.clear();
			logTail.clear();
		}
	}

	public void shutDown() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
	}

	/**
	 * Status 1 means too slow and 2 too fast; these are voiced at most every 30 s. Any other value
	 * means on pace and is voiced at most every 60 s. The gaps are measured from the last cue of
	 * any kind.
	 */
	private void talkAboutPaceStatus(int status) {

		switch (status) {
		case 1:
			signalInfo(30000, slowPattern,
					R.string.coach_go_faster);
			break;
		case 2:
			signalInfo(30000, fastPattern,
					R.string.coach_slow_down);
			break;
		default:
			signalInfo(60000, okPattern,
					R.string.coach_go_perfect);
			break;
		}

	}

    private int calculatePaceStatus() {
        int extraPaceWindow = calculateExtraPaceWindowSize();
        // The target comes from IPoint with 0.0 as its third argument, while the displayed diff
        // uses 10.0.
        int correctPaceFromWorkout = IPoint.getPace(getActiveStep().getTarget(),
                mWorkout.getvDot(), 0.0).intValue();
        // The band is [target - extra, target + 10 + extra]. A target of 300 with extra 0 flags
        // above 310 or below 300; with extra 3 it flags above 313 or below 297.
        int slowPace = correctPaceFromWorkout + 10 + extraPaceWindow;
        int fastPace = correctPaceFromWorkout - extraPaceWindow;
        int currentPace = (int) floatingWindowPace;
        int status = 0;
        if (currentPace > slowPace) {
            status = 1;
        } else if (currentPace < fastPace) {
            status = 2;
        }
        return status;
    }

    private int calcMinimumLapDistance() {
		StepMobile step = getActiveStep();
		// An 800 m distance step gives 100. A 400 m step, a time step or a step with no distance
		// gives 75.
		return step.getDuration().isDistance() && step.getDistance() != null &&  step.getDistance().intValue() > 400 ? 100 : 75;
	}

	private void sendPartInformation() {
			// The warm-up halfway cue is given once the lap time passes half the step time.
			if (isCurrentStepWarmup()) {
				if (getActiveStep().getTimeInMs() / 2 < measure
						.getLapElapsedTimeInMs() && !isWarmUpHalfwaySend) {
					isWarmUpHalfwaySend = talkAndVibrate(
							3000,
							warmupPattern,
							mCtx.getResources()
									.getString(R.string.coach_warmup_halfway));
	
				}
			}else if (isCurrentStepFormTestStep()) {
				// The form-test halfway cue exists only for time steps, and returning after it
				// skips the split check on that tick.
				if (getActiveStep().getDuration().isTime()) {
					long stepDurationInMS = getActiveStep().getTimeInMs();
					if (measure.getLapElapsedTimeInMs() > stepDurationInMS / 2
							&& !isFormtestHalfWaySend) {
						isFormtestHalfWaySend = talkAndVibrate(0, warmupPattern, "You completed first part. Keep on going");
						return;
					}
	
				}else if (getActiveStep().getDuration().isDistance()) {
				}
			}else if (getActiveStep().getTarget().isPace()
					&& getActiveStep().getDuration().isDistance()) {
				// Uses the real lap distance. For a 1000 m step at 810 m, 190 m remain and the
				// last-200 cue fires.
				double remainingDistance = getActiveStep().getDistance().intValue() - measure.realLapDistance();

				if (remainingDistance < 200 && !is200Passed) {
					is200Passed = talkAndVibrate(
							3000,
							warmupPattern,
							mCtx.getString(R.string.coach_last200meter));
				}
				// The halfway cue is only for steps of at least 1000 m. For a 2000 m step it fires
				// once less than 1000 m remain.
				if (getActiveStep().getDistance().intValue() >= 1000
						&& remainingDistance < getActiveStep().getDistance()
								.intValue() / 2 && !isPaceStepHalfWaySend) {
					isPaceStepHalfWaySend = talkAndVibrate(
							3000,
							warmupPattern,
							mCtx.getString(R.string.coach_pace_step_halfway));
				}
			}
			else if (isCurrentStepRest() || isCurrentStepNoTargetBetweenIntervals() || isRunWalkWorkout()) {
				// For time-based rest, no-target or run-walk steps, a warning is given once less
				// than 10 s remain.
				if (getActiveStep().getDuration().isTime() && getActiveStep().getTimeInMs() - measure.getLapElapsedTimeInMs() < 10000 && !is10SecondsPassed) {
					is10SecondsPassed = talkAndVibrate(0, workoutStartedPattern, "10 seconds left.");
				}
			}

		
		// Splits apply only to distance steps over 1500 m and stop in the last 100 m. A 3000 m
		// step gets splits until 2900 m.
		if (getActiveStep().getDuration().isDistance()
				&& getActiveStep().getDistance().intValue() > 1.5 * SPLIT_DISTANCE
				&& !(getActiveStep().getDistance().intValue() - 100 < measure.realLapDistance())) {
			if (measure.getTotalDistanceMeter() > measure
					.getCurrentSplitDistance() + SPLIT_DISTANCE) {
				// Split time is the lap time since the stored split stamp, and the stamp itself is
				// a lap elapsed time.
				long elapsedSplitTimeInMs = measure.getLapElapsedTimeInMs()
						- measure.getLastSplitTimeStamp();
				double elapsedDistance = measure.getTotalDistanceMeter()
						- measure.getCurrentSplitDistance();
				Ln.d("Elapsed distance: %e, time: %d", elapsedDistance,
						elapsedSplitTimeInMs);
				int minutes = TimeUtil.getPaceMinutes(elapsedSplitTimeInMs,
						elapsedDistance);
				int seconds = TimeUtil.getPaceSeconds(elapsedSplitTimeInMs,
						elapsedDistance);
				String textToSpeak = mCtx.getResources().getString(
						R.string.coach_split_info, minutes, seconds);
				boolean isInfoSend = talkAndVibrate(3000, lapPattern,
						textToSpeak);
				// The split counters advance only when the cue is spoken. A suppressed split is
				// retried on the next tick with the larger distance and time.
				if (isInfoSend) {
					measure.setLastSplitTimeStamp(measure
							.getLapElapsedTimeInMs());
					measure.setCurrentSplitDistance(measure
							.getCurrentSplitDistance() + SPLIT_DISTANCE);
				}
			}
		}
	}

	/*
	 * Here we update time for active lap (from last save and recordstart)
	 */
	private synchronized void updateTimeAndDistanceValues(
			LocationWithTime currentLocation) {
		// Only real fixes that follow another fix add distance; timer ticks and the first fix
		// after a reset or pause add none.
		if (currentLocation.getLocation() != null && mLastKnownLocation != null) {
			float distance = mLastKnownLocation.getLocation().distanceTo(
					currentLocation.getLocation());
			measure.incTotalDistanceMeter(distance);
		}     		
		long logTimeStamp = currentLocation.getLogTimeStamp();

		// The clock advances only while started or in the two waiting states after the warm-up.
		// Pauses, auto-pauses, the countdown and waiting for smart start do not count.
		if (mLoggerState == Coach.LOGGER_STARTED || mLoggerState == Coach.LOGGER_WAITING_FOR_INPUT_AFTERWARMUP || mLoggerState == Coach.LOGGER_WAITING_SMARTSTART_AFTER_WARMUP) {
		    measure.updateTiming(logTimeStamp);
		}
		calculatePaceForWindow(currentLocation);
	}


	/**
	 * Sums the distances between consecutive points; zero or one point gives 0.
	 */
	private double calcdist(List<GeoPoint> geoPoints) {
		double dist = 0;
		GeoPoint old = null;
		for (GeoPoint geoPoint : geoPoints) {
			if(old != null){
				dist += old.distanceTo(geoPoint);
			}
			old = geoPoint;
		
		}
		return dist;
	}

	private void calculatePaceForWindow(LocationWithTime currentLocation) {
		if (currentLocation.getLocation() != null) {
			Ln.d("adding location");
			// logTail holds up to 2000 fixes, but only the newest 300 projected points are used
			// below.
			logTail.add(currentLocation);

			if (logTail.size() > 1) {
				final ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();

				for (LocationWithTime locationWithTime : logTail) {
					GeoPoint geoPoint = new GeoPoint(locationWithTime.getLocation().getLatitude(), locationWithTime.getLocation().getLongitude(), locationWithTime.getLogTimeStamp());
					geoPoints.add(geoPoint);
				}
				final ArrayList<GeoPoint> projectedList = GeoUtils.createProjectedGeoPoints(geoPoints, 25.0);
				// Reversing puts the newest point first, so the sublist takes the newest points
				// and the first point has the latest timestamp.
				Collections.reverse(projectedList);
				List<GeoPoint> tail = projectedList.subList(0, Math.min(300, projectedList.size()));
			
				double dist = calcdist(tail);
				GeoPoint first = tail.get(0);
				GeoPoint last = tail.get(tail.size() - 1);
				long startTime = first.getTimestamp();
				long endTime = last.getTimestamp();
				// Start minus end is the newest time minus the oldest time, so it is positive.
				long elapsedTimeInMs = startTime - endTime;
				// Gives metres per second and then seconds per kilometre. For example, 150 m in
				// 30000 ms is 5 m/s, a pace of 200 s/km.
				double speed = 1000 *(dist / elapsedTimeInMs);
				double pace = 1000.0 / speed;
                paceAvg.add(pace);

				double sum = 0;

				for (double paceValue : paceAvg) {
					sum += paceValue;
				}
				if (paceAvg.size() > 0) {
					floatingWindowPace = sum / paceAvg.size();
				}

				Ln.d("dist: " + dist + " time: "
						+ elapsedTimeInMs + "Pace : " + pace + " avg: "
						+ floatingWindowPace);
			}
		}
	}

	/**
	 * Widens the pace band by up to 5 s/km early in a distance step and narrows it to 0 by half
	 * the step. For a 1000 m step: at 100 m, 5 - 1 = 4; at 250 m, 2.5 rounds up to 3; from 500 m
	 * it is 0. Time steps get 0.
	 */
	private int calculateExtraPaceWindowSize() {
		int extraPaceWindow = 0;

		if (getActiveStep().getDuration() == DurationType.Distance) {

			double toCollectToShowPace = 0.5 * getActiveStep()
					.getDistance().intValue();

			double value = 5 - measure.realLapDistance() * 5
					/ toCollectToShowPace;
			extraPaceWindow = (int) Math.max(0, Math.ceil(value));
		}
		return extraPaceWindow;
	}

	private void verifyLapEndAndCreateNewIfEnded() {
		StepMobile activeStep = getActiveStep();
		boolean createNewLap = false;
		// A distance step ends once the lap distance reaches the step distance; a 400 m step ends
		// at 400 m.
		if (activeStep.getDuration().isDistance()) {
			if (activeStep.getDistance().intValue() <= measure
					.getLapDistanceMeter()) {
				createNewLap = true;
			}
		} else if (activeStep.getDuration() == DurationType.Time && !activeStep.getTarget().isWarmUp()) {
			if (activeStep.getTimeInMs() <= measure.getLapElapsedTimeInMs()) {
				createNewLap = true;
			}
		} else if(activeStep.getTarget().isWarmUp()){
			if(activeStep.getTimeInMs() >= measure.getLapElapsedTimeInMs() && mLoggerState != LOGGER_WAITING_SMARTSTART_AFTER_WARMUP){
				return ;
			}else{
				if(mLoggerState == LOGGER_WAITING_SMARTSTART_AFTER_WARMUP){
					// The first tick in the waiting state records the anchor, and later ticks
					// start the next lap once the runner is more than 30 m away.
					if(mLapLocationWithTime == null){
						mLapLocationWithTime = mLastKnownLocation;
					}else{
						createNewLap = mLapLocationWithTime.getLocation().distanceTo(mLastKnownLocation.getLocation()) > 30;
						if(createNewLap){
							setLoggerState(LOGGER_STARTED);
						}else{
							return ;
						}
					}
					
				}else if(isCurrentStepWarmup()){
					sendWarmupEndedMessage();
					return ;
				}else if(isCurrentStepCooldown()){
					talkAndVibrate(0, warmupPattern, "Cool down ended - you can keep on running");
					createNewLap = true;
				}
			}
		}

		// The order matters. The lap message and lap pace read the finishing lap's values, the
		// timer reset still needs the finishing step's duration, and only then does the step index
		// advance.
		if (createNewLap) {
			createLapMesgInFitFile();
			sendLapEndedBroadCast();
			// Before the first fix, or the first after a pause, the lap ends at the tick's time.
			updateTimersAndDistanceMeasuringForNewLap(mLastKnownLocation != null ? mLastKnownLocation
					.getLogTimeStamp() : System.currentTimeMillis());
			goToNextStep();
		}
	}

	private void sendLapEndedBroadCast() {
		StepMobile activeStep = getActiveStep();
		// Pace in seconds per km, from lap time and lap distance. 240000 ms over 1000 m gives 240,
		// spoken as 4 minutes 0 seconds.
		int lapPace = (int) (measure.getLapElapsedTimeInMs() / 1000.0 / measure
				.getLapDistanceMeter() * 1000.0);
		int minutes = lapPace / 60;
		int seconds = lapPace % 60;
		// Only spoken cues are produced here; time steps give a cue only in run-walk workouts.
		if (isCurrentStepFormTestStep()) {
			talkAndVibrate(0, warmupPattern, "Your test run has ended. Cool down.");
		}else if (activeStep.getDuration() == DurationType.Distance) {

			talkAndVibrate(0, lapPattern, "Lap pace " + minutes
					+ " minutes and " + seconds + "seconds");
		} else if (activeStep.getDuration() == DurationType.Time) {
			if (isRunWalkWorkout()) {
				if(getActiveStep().getTarget() == Target.NoGoal){
					talkAndVibrate(0, lapPattern, "Lap ended");
				}else{
					talkAndVibrate(0, lapPattern, "Lap ended");
				}
			}
		}
	}

	/**
	 * For distance steps the lap start distance advances by the nominal step distance, not the
	 * distance actually run. A 1000 m step ending at 1004 m moves it from 0 to 1000, while the
	 * real lap start becomes 1004. Time steps advance the lap start time by the nominal duration,
	 * except for warm-up targets, which restart at the given time.
	 */
	private void updateTimersAndDistanceMeasuringForNewLap(long currentTime) {
		measure.setLastLapTimeStamp(currentTime);
		measure.setRealLapStartDistance(measure.getTotalDistanceMeter());

		if (getActiveStep().getDuration() == DurationType.Distance) {
			measure.setLapStartTime(currentTime);
			measure.setStartDistanceForLap(measure.getStartDistanceForLap()
					+ getActiveStep().getDistance().intValue());
		} else if (getActiveStep().getDuration() == DurationType.Time) {
			measure.setStartDistanceForLap(measure.getTotalDistanceMeter());
			if (getActiveStep().getTarget().isWarmUp()) {
				measure.setLapStartTime(currentTime);
			} else {
				measure.setLapStartTime(measure.getLapStartTime() + getActiveStep().getTimeInMs());
			}
		} else if (getActiveStep().getDuration() == DurationType.UserInitiated) {
			measure.setStartDistanceForLap(measure.getTotalDistanceMeter());
			measure.setLapStartTime(currentTime);
		}
		measure.resetLap();
	}

	private synchronized void sendWarmupEndedMessage() {
		// Called on every tick while waiting, so the state broadcast repeats each tick; the cue
		// itself is limited to once per 60 s.
		setLoggerState(LOGGER_WAITING_FOR_INPUT_AFTERWARMUP);
		if ((mLastWarmupBroadCast + 60000 < System.currentTimeMillis())) {
			if (talkAndVibrate(0, okPattern, mCtx.getResources().getString(
					R.string.coach_warmup_ended))) {
				mLastWarmupBroadCast = System.currentTimeMillis();
			}
		}
	}

	private void createLapMesgInFitFile() {
		double lapDistance = measure.getLapDistanceMeter();
		long lapTimeInMs = measure.getLapElapsedTimeInMs();
		StepMobile activeStep = getActiveStep();
		LapTrigger trigger = getLapTrigger(activeStep);
		// Distance steps record their nominal distance and timed non-warm-up steps their nominal
		// duration. Other steps record the measured values, which become the last-lap values shown
		// in CoachInfo.
		switch (activeStep.getDuration()) {
		case Distance:
			lapDistance = activeStep.getDistance().intValue();
			break;
		case Time:
			if (!isCurrentStepWarmup()) {
				lapTimeInMs = activeStep.durationInSeconds() * 1000;
			}
			break;
		default:
			break;
		}
		measure.setLastLapDistance(lapDistance);
		measure.setLastLapTimeInMs(lapTimeInMs);
		fileEncoder.writeLapMesg(measure.getLapStartTime(),
				(float) lapDistance, lapTimeInMs, trigger);
	}

	/**
	 * Has no upper bound. Past the last step, getActiveStep returns the synthetic 1000 m NoGoal
	 * step, so laps go on ending every kilometre.
	 */
	private void goToNextStep() {
		Ln.d("Goto next step : " + mCurrentStep);
		mCurrentStep++;
		logTail.clear();
		is200Passed = false;
		isPaceStepHalfWaySend = false;
		is10SecondsPassed = false;
		talkForActiveStep();
		broadcastPaceType();
	}

	/**
	 * Builds one announcement for the new step; when no branch sets the text, nothing is said. A 2
	 * min 30 s rest gives "Pause for 2 minutes and 30 seconds.", and a 45 s rest with no minutes
	 * gives "Pause for 45 seconds."
	 */
	private void talkForActiveStep() {
		StepMobile activeStep = getActiveStep();
		String text = null;
		if(isCurrentStepFormTestStep()){
			Ln.d("Next step is: " + activeStep.getTarget());
			if (activeStep.getDuration() == DurationType.Time) {
				Integer minutes = activeStep.getMinutes();
				int seconds = (activeStep.getSeconds() != null) ? activeStep
						.getSeconds() : 0;
				if (minutes != null && minutes > 0) {
					if (seconds > 0) {
						text = "Your test run has started. Duration is "
								+ minutes + " minutes and " + seconds
								+ " seconds.";
					} else {
						text = "Your test run has started. Duration is "
								+ minutes + " minutes.";
					}
				}
			} else if (activeStep.getDuration() == DurationType.Distance) {
				text = "Your test run has started. Distance is "
						+ DistanceUtils.formatNumber1Digits(
								activeStep.getDistance().intValue() / 1000.0) +" kilometers";
			}
		}else if (activeStep.getTarget().isPace() && mWorkout.getvDot() != null) {
			int correctPaceFromWorkout = IPoint.getPace(activeStep.getTarget(),
                    mWorkout.getvDot(), 10.0).intValue();
			// A target of 285 s/km is spoken as 4 minutes and 45 seconds.
			int avgMinutes = (correctPaceFromWorkout / 60);
			int avgSeconds =(correctPaceFromWorkout % 60);
			text = "Pace for next interval is around " + avgMinutes
					+ " minutes and " + avgSeconds + " seconds. ";
			
			if (getActiveStep().getDuration().isDistance()) {
				text += makeTextSpeechForDistance(activeStep.getDistance());
			} else if (getActiveStep().getDuration().isTime()) {
			}
		} else if (isRunWalkWorkout()) {
			if(activeStep.getTarget() == Target.Walk){
                if(activeStep.getDuration().isTime()){
                    Integer minutes = activeStep.getMinutes();
                    int seconds = (activeStep.getSeconds() != null) ? activeStep
                            .getSeconds() : 0;
                    if (minutes != null && minutes > 0) {

                            text = "Walk for " + minutes
                                    + " minutes and " + seconds + " seconds.";

                    } else {
                            text = "Walk for " + seconds + " seconds.";
                    }

                }
            }else if(activeStep.getTarget() == Target.NoGoal){
                Integer minutes = activeStep.getMinutes();
                int seconds = (activeStep.getSeconds() != null) ? activeStep
                        .getSeconds() : 0;
                if (minutes != null && minutes > 0) {

                    text = "Run for " + minutes
                            + " minutes and " + seconds + " seconds.";

                } else {
                    text = "Run for " + seconds + " seconds.";
                }
            }
		} else if (isCurrentStepRest() || isCurrentStepNoTargetBetweenIntervals()) {
			if (activeStep.getDuration().isTime()) {
				Integer minutes = activeStep.getMinutes();
				int seconds = (activeStep.getSeconds() != null) ? activeStep
						.getSeconds() : 0;
				if (minutes != null && minutes > 0) {
					text = "Pause for " + minutes + " minutes and " + seconds
							+ " seconds.";
				} else {
					text = "Pause for " + seconds + " seconds.";
				}
			}
		} 
		if (text != null) {
			talkAndVibrate(0, new long[]{0, 300 , 200,300}, text);
		}

	}

	private boolean isRunWalkWorkout() {
		return mWorkout != null && mWorkout.getWorkOutType() == WorkOutType.RUNWALK;
	}

	/**
	 * 1500 is spoken through formatNumber2Digits(1.5) in kilometres; 800 becomes "distance is 800
	 * meters".
	 */
	private String makeTextSpeechForDistance(Integer distance) {
		String text;
		if (distance != null && distance >= 1000) {
			text = "distance is " + DistanceUtils.formatNumber2Digits(distance / 1000.0)
					+ " kilometers";
		} else {
			text = " distance is " + distance + " meters";
		}
		return text;
	}

	/**
	 * A warm-up step gets a manual trigger. Other steps are marked by duration type, and any type
	 * other than distance or time counts as distance.
	 */
	private LapTrigger getLapTrigger(StepMobile activeStep) {
		LapTrigger trigger;
		if (isCurrentStepWarmup()) {
			trigger = LapTrigger.MANUAL;
		} else {
			switch (activeStep.getDuration()) {
			case Distance:
				trigger = LapTrigger.DISTANCE;
				break;
			case Time:
				trigger = LapTrigger.TIME;
				break;
			default:
				trigger = LapTrigger.DISTANCE;
				break;
			}
		}
		return trigger;
	}

	/**
	 * A new synthetic step is built on each call when there is no workout or the index is past the
	 * end. Its training-ended text is what isCurrentStepNoTargetBetweenIntervals checks for.
	 */
	public StepMobile getActiveStep() {
		StepMobile step = null;
		if (mWorkout != null && mSteps.size() > mCurrentStep) {
			step = mSteps.get(mCurrentStep);
		} else {
			step = new StepMobile();
			step.setTarget(Target.NoGoal);
			step.setText(mCtx.getString(R.string.coach_training_ended));
			step.setDuration(DurationType.Distance);
			step.setDistance(1000);
		}
		return step;
	}


	/**
	 * Resets the step index, so it belongs before a workout starts; a null workout leaves mSteps
	 * null.
	 */
	public void setWorkout(WorkoutMobile workout) {
		mWorkout = workout;
		mCurrentStep = 0;

		if (this.mWorkout != null) {
			this.mSteps = this.mWorkout.createCompleteStepList();
		} else {
			this.mSteps = null;
		}
	}

	/**
	 * This public method does not advance the step. It puts the coach in the state where
	 * verifyLapEndAndCreateNewIfEnded waits for a 30 m move before ending the warm-up lap.
	 */
	public void gotoNextStep() {
		synchronized (mLoggerState) {
			setLoggerState(LOGGER_WAITING_SMARTSTART_AFTER_WARMUP);
			if(mWorkout.isFormtest()){
				talkAndVibrate(
						0,
						smartstartAfterWarmup,
						"Just start running to activate test run");
			}else{
				talkAndVibrate(
						0,
						smartstartAfterWarmup,
						"Just start running to activate next step");
			}
		}
	}

	/**
	 * Sets English and the progress listener only on success. A missing language or a failed start
	 * is only logged.
	 */
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			Ln.d("init");
			setTTSProgressListener();
			int result = tts.setLanguage(Locale.ENGLISH);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			}
		} else {
			Log.e("TTS", "Initilization Failed!");
		}
	}


	/**
	 * Before API 15 the older completion listener is used. Both listener paths give up audio focus
	 * after an utterance, matching the focus request in talkAndVibrate.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private void setTTSProgressListener() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
				public void onUtteranceCompleted(String str) {
					Ln.d("Done speaking");
					audioManager.abandonAudioFocus(afChangeListener);
				}
			});
		} else {
			tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				@Override
				public void onStart(String utteranceId) {
					Ln.d("Start speaking");
				}

				@Override
				public void onDone(String utteranceId) {
					Ln.d("Done speaking");
					audioManager.abandonAudioFocus(afChangeListener);
				}

				@Override
				public void onError(String utteranceId) {

				}
				
			});
		}
	}

	/**
	 * Ignores focus changes. The same instance must be passed to both requestAudioFocus and
	 * abandonAudioFocus for them to match.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
		}
	};

	/**
	 * The time of the last spoken cue, shared by every caller of talkAndVibrate for rate limiting.
	 */
	private long mLastVibrate;

	public boolean isLoggerStarted() {
		Ln.d("Logger state: " + mLoggerState);
		return getLoggerState() != LOGGER_STOPPED;
	}

	public int getLoggerState() {
		return this.mLoggerState;
	}

	/**
	 * A manual pause makes updateLocation drop fixes; restartTimingIfStopped resumes.
	 */
	public void pauseWorkout() {
		pauseTiming();
	}

	public synchronized void setWeatherInfo(Map weatherMap) {
		this.weatherMap = weatherMap;
	}

	/**
	 * Only changes the state and cancels a running countdown; no file is written.
	 */
	public void setLoggerStopped() {
		setLoggerState(LOGGER_STOPPED);
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * Warm-up and cool-down share the warm-up target and are told apart only by the step index.
	 */
	private boolean isCurrentStepWarmup() {
		return getActiveStep().getTarget().isWarmUp() && mCurrentStep == 0;
	}
	
	private boolean isCurrentStepCooldown() {
		return getActiveStep().getTarget().isWarmUp() && mCurrentStep > 0;
	}

	private boolean isCurrentStepRest() {
		return getActiveStep().getTarget() == Target.Rest;
	}

	/**
	 * Every call broadcasts, even when the state is unchanged.
	 */
	private void setLoggerState(int loggerState) {
		mLoggerState = loggerState;
		Intent loggerStateIntent = new Intent(LOGGER_STATE_BROADCAST);
		loggerStateIntent.putExtra(LOGGER_STATE_VALUE, loggerState);
		LocalBroadcastManager.getInstance(mCtx).sendBroadcast(
				loggerStateIntent);
	}

	private boolean signalInfo(int updateTime, long[] vibratePattern, int resourceId) {
		return talkAndVibrate(updateTime, vibratePattern,
				mCtx.getResources().getString(resourceId));
	}

	private boolean talkAndVibrate(int updateTime, long[] vibratePattern,
			String text) {
		// Speaks only when more than updateTime ms have passed since the last cue. With a 30000 ms
		// gap and the last cue 20 s ago, it returns false and nothing happens. Callers rely on the
		// true result to mark a cue as delivered.
		if ((mLastVibrate + updateTime < System.currentTimeMillis())) {
			int result = audioManager.requestAudioFocus(afChangeListener,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				vibrator.vibrate(vibratePattern, -1);
				mLastVibrate = System.currentTimeMillis();
				HashMap<String, String> ttsParams = new HashMap<String, String>();
				ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
						"coachspeaking");
				tts.speak(text, TextToSpeech.QUEUE_ADD, ttsParams);
				Ln.d("Speaking : " + text);
				return true;
			}
		}
		return false;
	}

}
