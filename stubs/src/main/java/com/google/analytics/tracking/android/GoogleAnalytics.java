/*
 * Stand-in for Google Analytics v3's GoogleAnalytics (the SDK is not served by any registry here).
 * Its logger logs the level the app sets.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import roboguice.util.temp.Ln;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Logger logger = new Logger() {
        @Override
        public void setLogLevel(LogLevel level) {
            Ln.d("Analytics log level: " + level);
        }
    };

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }
}
