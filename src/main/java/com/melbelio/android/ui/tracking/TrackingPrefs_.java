/*
 * Reads and writes the TrackingPrefs settings in the default shared preferences of the given
 * context. Each reader returns a field keyed by the method name, with the same default as the
 * matching TrackingPrefs annotation, so a value is produced even before anything is saved. edit
 * returns an editor whose fields use the same keys, for changing several values at once. The
 * dialogs and TrackerMain take this class through @Pref injection and use get and put on the
 * reader fields.
 */
package com.melbelio.android.ui.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melbelio.android.R;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class TrackingPrefs_ extends SharedPreferencesHelper {

    private Context context_;

    public TrackingPrefs_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
        context_ = context;
    }

    public TrackingPrefsEditor_ edit() {
        // Each call makes a fresh editor over the same preferences.
        return new TrackingPrefsEditor_(getSharedPreferences());
    }

    @SuppressWarnings(value = "unused")
    public static final class TrackingPrefsEditor_ extends EditorHelper<TrackingPrefsEditor_> {

        TrackingPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<TrackingPrefsEditor_> selectedPosition() {
            // Keys must match the reader methods below, or edits land under a different
            // preference.
            return intField("selectedPosition");
        }

        public IntPrefEditorField<TrackingPrefsEditor_> selectedStartType() {
            return intField("selectedStartType");
        }

        public IntPrefEditorField<TrackingPrefsEditor_> smartStartRadius() {
            return intField("smartStartRadius");
        }

        public IntPrefEditorField<TrackingPrefsEditor_> countDownValue() {
            return intField("countDownValue");
        }


        public BooleanPrefEditorField<TrackingPrefsEditor_> isSmartStop() {
            return booleanField("isSmartStop");
        }

        public IntPrefEditorField<TrackingPrefsEditor_> volume() {
            return intField("volume");
        }


    }

    public IntPrefField selectedPosition() {
        // Reads fall back to these defaults only while the key is absent; once put, the stored
        // value wins.
        return intField("selectedPosition", R.id.right_arm);
    }

    public IntPrefField selectedStartType() {
        return intField("selectedStartType", R.id.workoutstart_smartstart);
    }

    public IntPrefField smartStartRadius() {
        // 30 metres is the value the smart start seek bar maps to progress 0.
        return intField("smartStartRadius", 30);
    }

    public IntPrefField countDownValue() {
        return intField("countDownValue", 10);
    }


    public BooleanPrefField isSmartStop() {
        return booleanField("isSmartStop", false);
    }

    public IntPrefField volume() {
        return intField("volume", 70);
    }


}
