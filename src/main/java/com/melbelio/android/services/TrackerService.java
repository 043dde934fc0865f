/*
 * Runs a tracked workout as a bound service that holds one coach, which keeps the workout state
 * and receives everything the service gathers. startLogging sets the workout, subscribes to GPS
 * fixes each second, starts the coach and puts the service in the foreground. stopLogging undoes
 * these steps and hands back the coach's result. Each fix goes to the coach, and the first fix of
 * a workout also starts a weather lookup off the main thread. Most other public methods forward
 * straight to the coach.
 */
package com.melbelio.android.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.melbelio.android.R;
import com.melbelio.android.services.coach.Coach;
import com.melbelio.android.services.coach.Coach_;
import com.melbelio.android.ui.tracking.TrackerMain_;
import com.melbelio.dto.model.WorkoutMobile;

import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

import roboguice.util.temp.Ln;

/**
 * Tracks a workout: feeds the GPS fixes to the coach, gets the weather at the first fix, and keeps
 * running in the foreground while the workout lasts. TrackerManager binds to it.
 */
@EService
public class TrackerService extends Service implements LocationListener {
    /**
     * Used in startForeground, so the ongoing notification is replaced rather than duplicated on
     * each start.
     */
    private static final int NOTIFICATION_ID = 1;

    @SystemService
    LocationManager locationManager;

    @RestService
    WeatherService weatherService;

    /**
     * Clients in the same process get this service instance itself from the binder and call its
     * methods directly.
     */
    private final IBinder binder = new TrackerServiceBinder();
    private Coach coach;
    /**
     * Reset for each workout by startLogging, so weather is requested once per workout, on its
     * first fix.
     */
    private boolean weatherRequested;

    public class TrackerServiceBinder extends Binder {
        public TrackerService getService() {
            return TrackerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        coach = Coach_.getInstance_(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    /**
     * Starts the workout (null for a run without one) with smart start or a countdown, as set in
     * the tracking preferences; returns the coach's logger state.
     */
    public int startLogging(WorkoutMobile workout) {
        coach.setWorkout(workout);
        weatherRequested = false;
        // Fixes come from GPS only, at most one per 1000 ms with no minimum distance; callbacks
        // arrive on the calling thread's looper.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        coach.startWorkout();
        startForegroundNow();
        return coach.getLoggerState();
    }

    /**
     * Ends the workout; true when it had data and is being uploaded.
     */
    public boolean stopLogging() {
        // Updates are removed before the coach stops, so no fix reaches it after the workout has
        // ended.
        locationManager.removeUpdates(this);
        stopForeground(true);
        return coach.stopWorkout();
    }

    public boolean isLoggingStarted() {
        return coach.isLoggerStarted();
    }

    /**
     * Unlike stopLogging, this leaves the foreground call alone and ends the service itself
     * through stopSelf.
     */
    public void shutDownService() {
        locationManager.removeUpdates(this);
        coach.shutDown();
        stopSelf();
    }

    public void gotoNextStep() {
        coach.gotoNextStep();
    }

    public int getLoggerState() {
        return coach.getLoggerState();
    }

    public void pauseWorkout() {
        coach.pauseWorkout();
    }

    public void resumeWorkout() {
        coach.restartTimingIfStopped();
    }

    public int getCurrentPaceType() {
        return coach.getCurrentPacetype();
    }

    /**
     * Stops GPS delivery while leaving the foreground notification in place.
     */
    public void setLoggerStopped() {
        locationManager.removeUpdates(this);
        coach.setLoggerStopped();
    }

    public boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Keeps the service alive with an ongoing notification that leads back to the tracking screen.
     */
    public void startForegroundNow() {
        // Tapping the notification reopens the tracking screen.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, TrackerMain_.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_launch)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.tracking_notification_text))
                .setContentIntent(contentIntent)
                .setOngoing(true);
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onLocationChanged(Location location) {
        // The flag is set before the request, so later fixes never trigger a second lookup even
        // while the first one is still running.
        if (!weatherRequested) {
            weatherRequested = true;
            // Through @Background this runs on a worker thread, so the network call does not block
            // location callbacks.
            loadWeather(location.getLatitude(), location.getLongitude());
        }
        // The fix is stamped with the device clock at delivery, not with the fix's own time.
        coach.updateLocation(new LocationWithTime(location, System.currentTimeMillis()));
    }

    @Background
    void loadWeather(double lat, double lon) {
        try {
            Map weather = weatherService.getWeather(lat, lon);
            coach.setWeatherInfo(weather);
        } catch (RestClientException e) {
            Ln.e(e, "Weather could not be loaded");
        }
    }

    /**
     * These three empty callbacks are required by LocationListener; provider changes are not acted
     * on here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
