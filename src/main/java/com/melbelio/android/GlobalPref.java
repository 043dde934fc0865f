package com.melbelio.android;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * App-wide flags: whether the workout help tour has run, and the rate-this-app choices.
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface GlobalPref {

    @DefaultBoolean(false)
    boolean workoutHelpShown();

    @DefaultBoolean(false)
    boolean appRateOptOut();

    /**
     * The time (ms) before which the rate dialog is not shown again.
     */
    @DefaultLong(0)
    long appRateLaterTime();
}
