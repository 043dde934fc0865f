/*
 * Sends Google Analytics events through EasyTracker. Each public method fixes the event category
 * for one part of the app, and all of them go through track.
 */
package com.melbelio.android.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Sends the app's analytics events, one category per part of the app.
 */
public class AnalyticsUtil {

    public static void trackLogin(Context ctx, String action, String label) {
        track(ctx, "Login", action, label, null);
    }

    public static void trackMain(Context ctx, String action, String label) {
        track(ctx, "Main", action, label, null);
    }

    public static void trackWorkout(Context ctx, String action, String label) {
        track(ctx, "Workout", action, label, null);
    }

    public static void trackProgramOrder(Context ctx, String action, String label) {
        track(ctx, "Program order", action, label, null);
    }

    public static void trackProgramOrder(Context ctx, String action, String label, Long value) {
        track(ctx, "Program order", action, label, value);
    }

    /**
     * Only the four-argument trackProgramOrder passes a value; every other method sends null, so
     * the event carries no value.
     */
    private static void track(Context ctx, String category, String action, String label, Long value) {
        EasyTracker.getInstance(ctx).send(EasyTracker.event(category, action, label, value));
    }
}
