/*
 * Declares one activity-scoped preference: a 5K time in seconds, which reads as 1800 when unset.
 */
package com.melbelio.android.ui.Workout;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value=SharedPref.Scope.ACTIVITY_DEFAULT)
public interface SelectWorkoutLevelPrefs {
    @DefaultInt(1800)
    int seconds5K();
}
