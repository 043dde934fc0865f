/*
 * Gives typed access to the numberOfWorkoutTried counter in the app's default shared preferences.
 * Reads return 0 when the key is unset, and writes go through the editor that edit() returns.
 */
package com.melbelio.android.ui.singleworkout;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class SingleWorkoutPrefs_
    extends SharedPreferencesHelper
{

    private Context context_;

    public SingleWorkoutPrefs_(Context context) {
        // The default shared preferences are one file for the whole app, so any other code using
        // them sees the same numberOfWorkoutTried key.
        super(PreferenceManager.getDefaultSharedPreferences(context));
        context_ = context;
    }

    public SingleWorkoutPrefs_.SingleWorkoutPrefsEditor_ edit() {
        return new SingleWorkoutPrefs_.SingleWorkoutPrefsEditor_(getSharedPreferences());
    }

    public LongPrefField numberOfWorkoutTried() {
        return longField("numberOfWorkoutTried", 0L);
    }

    /**
     * The editor is typed by its own class, so each field's setter returns the editor and several
     * writes can be chained.
     */
    public final static class SingleWorkoutPrefsEditor_
        extends EditorHelper<SingleWorkoutPrefsEditor_>
    {


        SingleWorkoutPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public LongPrefEditorField<SingleWorkoutPrefs_.SingleWorkoutPrefsEditor_> numberOfWorkoutTried() {
            return longField("numberOfWorkoutTried");
        }

    }

}
