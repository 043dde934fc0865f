/*
 * Stand-in for Google Analytics v3's Logger (the SDK is not served by any registry here).
 */
package com.google.analytics.tracking.android;

public interface Logger {

    enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR
    }

    void setLogLevel(LogLevel level);
}
