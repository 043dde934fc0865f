/*
 * Declares the tracking settings kept in the application's default shared preferences: arm
 * position, start type, smart start radius, countdown seconds, smart stop and volume, each with
 * its default.
 */
package com.melbelio.android.ui.tracking;

import com.melbelio.android.R;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.APPLICATION_DEFAULT)
public interface TrackingPrefs {

    /**
     * TrackerMain maps this to screen orientation; any id other than the two arms means portrait.
     */
    @DefaultInt(R.id.right_arm)
    int selectedPosition();

    @DefaultInt(R.id.workoutstart_smartstart)
    int selectedStartType();

    @DefaultInt(30)
    int smartStartRadius();

    @DefaultInt(10)
    int countDownValue();

    @DefaultBoolean(false)
    boolean isSmartStop();

    @DefaultInt(70)
    int volume();
}
