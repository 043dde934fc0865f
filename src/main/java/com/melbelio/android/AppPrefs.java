package com.melbelio.android;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * The user's settings, in the app's default SharedPreferences.
 */
@SharedPref(SharedPref.Scope.APPLICATION_DEFAULT)
public interface AppPrefs {

    @DefaultBoolean(true)
    boolean pref_key_notification_weekly();
}
