/*
 * Detects steps from accelerometer events and keeps their timestamps in a ten-second sliding
 * window. A step is counted when the magnitude of the acceleration vector rises above the
 * threshold after being below it. getCurrentCadence first trims steps older than the window, then
 * scales the count to steps per minute. start must be called for any events to arrive, and stop
 * unregisters the detector.
 */
package com.melbelio.android.services.coach;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.LinkedList;

/**
 * Counts steps from the accelerometer: a step is a rise of the acceleration's magnitude through a
 * threshold. The cadence is the steps per minute over the last 10 seconds.
 */
public class CadenceDetector implements SensorEventListener {
    /**
     * Measured in m/s²; gravity alone is about 9.81, so a phone at rest stays below this
     * threshold.
     */
    private static final float STEP_THRESHOLD = 12f;
    private static final long WINDOW_MS = 10000;

    private final SensorManager sensorManager;
    private final LinkedList<Long> steps = new LinkedList<Long>();
    /**
     * Remembers whether the previous sample was over the threshold, so that only the upward
     * crossing counts as a step.
     */
    private boolean above;

    public CadenceDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            // Without an accelerometer nothing is registered, and the cadence stays 0.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    /**
     * Synchronized with onSensorChanged so the list is not trimmed and counted at the same time.
     */
    public synchronized int getCurrentCadence() {
        dropOldSteps(System.currentTimeMillis());
        // Ten seconds is a sixth of a minute: 15 steps in the window give 15 * 60000 / 10000 = 90
        // per minute.
        return (int) (steps.size() * 60000 / WINDOW_MS);
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        boolean nowAbove = Math.sqrt(x * x + y * y + z * z) > STEP_THRESHOLD;
        long now = System.currentTimeMillis();
        // Only the step from below to above counts, so a peak that stays high for several samples
        // is counted once.
        if (nowAbove && !above) {
            steps.add(now);
        }
        above = nowAbove;
        dropOldSteps(now);
    }

    private void dropOldSteps(long now) {
        // Timestamps are added in time order, so old ones always sit at the head and trimming can
        // stop at the first recent one.
        while (!steps.isEmpty() && steps.getFirst() < now - WINDOW_MS) {
            steps.removeFirst();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
