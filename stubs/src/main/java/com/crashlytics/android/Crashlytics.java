/*
 * Stand-in for the Crashlytics crash-reporting library (not served by any registry here).
 * It writes what the app reports to the log instead of sending it.
 */
package com.crashlytics.android;

import roboguice.util.temp.Ln;

public class Crashlytics {

    public static void log(String message) {
        Ln.i("Crashlytics: " + message);
    }

    public static void logException(Throwable throwable) {
        Ln.w(throwable, "Crashlytics exception");
    }
}
