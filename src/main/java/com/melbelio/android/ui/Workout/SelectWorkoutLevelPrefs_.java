/*
 * Wraps the shared-preferences file of the activity it is built with and exposes the single int
 * key "seconds5K", which has a default of 1800. Reads go through seconds5K() on this class. Writes
 * go through the editor returned by edit(), and the editor works on the same preferences object.
 * The file name comes from getLocalClassName, so each activity class gets its own file.
 */
package com.melbelio.android.ui.Workout;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class SelectWorkoutLevelPrefs_
    extends SharedPreferencesHelper
{

    private Context context_;

    public SelectWorkoutLevelPrefs_(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. The file is named after the activity's local class name,
        // which is what gives the activity scope.
        super(context.getSharedPreferences(getLocalClassName(context), 0));
        context_ = context;
    }

    public SelectWorkoutLevelPrefsEditor_ edit() {
        return new SelectWorkoutLevelPrefsEditor_(getSharedPreferences());
    }

    /**
     * Shortens the context's class name to its part below the package when the class lies inside
     * it. For example, package "com.melbelio.android" and class
     * "com.melbelio.android.ui.Workout.WorkoutDetails_" give "ui.Workout.WorkoutDetails_". Any
     * other name is returned whole.
     */
    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageNameLength = packageName.length();
        if ((!className.startsWith(packageName)||(className.length()<= packageNameLength))||(className.charAt(packageNameLength)!= '.')) {
            return className;
        }
        return className.substring((packageNameLength + 1));
    }

    public IntPrefField seconds5K() {
        // The key and default must match the interface's @DefaultInt(1800) and the editor's key,
        // or reads and writes would use different entries.
        return intField("seconds5K", 1800);
    }

    public static final class SelectWorkoutLevelPrefsEditor_
        extends EditorHelper<SelectWorkoutLevelPrefsEditor_>
    {


        SelectWorkoutLevelPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<SelectWorkoutLevelPrefsEditor_> seconds5K() {
            // Writes to the same "seconds5K" key that seconds5K() on the outer class reads.
            return intField("seconds5K");
        }

    }

}
