/*
 * Stand-in for the Crashlytics crash-reporting library (not served by any registry here).
 * It keeps what the app reports in memory and writes it to the log instead of sending it.
 */
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.temp.Ln;

public class Crashlytics {

    private static final List<String> reports = new ArrayList<String>();

    public static synchronized void log(String message) {
        reports.add(message);
        Ln.i("Crashlytics: " + message);
    }

    public static synchronized void logException(Throwable throwable) {
        reports.add(String.valueOf(throwable));
        Ln.w(throwable, "Crashlytics exception");
    }

    public static synchronized List<String> getReports() {
        return new ArrayList<String>(reports);
    }
}
