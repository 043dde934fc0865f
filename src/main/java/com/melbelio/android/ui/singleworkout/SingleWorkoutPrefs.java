/*
 * Declares one long setting, numberOfWorkoutTried, stored in the app's default shared preferences.
 */
package com.melbelio.android.ui.singleworkout;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.APPLICATION_DEFAULT)
public  interface SingleWorkoutPrefs {

    public long numberOfWorkoutTried();
}
