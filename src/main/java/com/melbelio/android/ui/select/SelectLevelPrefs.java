/*
 * Activity-scoped preferences holding the chosen level, default 0, and the 5K time in seconds,
 * default 1800.
 */
package com.melbelio.android.ui.select;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.ACTIVITY_DEFAULT)
public interface SelectLevelPrefs {

    @DefaultInt(0)
    int level();
    @DefaultInt(1800)
    int seconds5K();


}
