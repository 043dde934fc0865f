/*
 * Stand-in for Google Analytics v3's EasyTracker (the SDK is not served by any registry here).
 * Screens and events are written to the log instead of being sent.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import roboguice.util.temp.Ln;

public class EasyTracker {

    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        send(hit("screen", activity.getClass().getSimpleName(), null, null));
    }

    public void activityStop(Activity activity) {
    }

    /**
     * An event hit with the given category, action, label and value.
     */
    public static Map<String, String> event(String category, String action, String label, Long value) {
        Map<String, String> hit = hit("event", category, action, label);
        hit.put("value", value == null ? null : value.toString());
        return hit;
    }

    private static Map<String, String> hit(String type, String category, String action, String label) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("type", type);
        hit.put("category", category);
        hit.put("action", action);
        hit.put("label", label);
        return hit;
    }

    public void send(Map<String, String> hit) {
        Ln.d("Analytics: " + hit);
    }
}
