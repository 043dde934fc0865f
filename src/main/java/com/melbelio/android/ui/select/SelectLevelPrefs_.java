/*
 * Keeps two int settings in a private SharedPreferences file named after the context's class: a
 * level that defaults to 0 and seconds5K that defaults to 1800 (30*60). Readers call level() or
 * seconds5K() to get fields that fall back to those defaults. Writers call edit() to get an editor
 * whose field setters chain.
 */
package com.melbelio.android.ui.select;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class SelectLevelPrefs_
    extends SharedPreferencesHelper
{

    private Context context_;

    public SelectLevelPrefs_(Context context) {
        // Mode 0x0 is Context.MODE_PRIVATE. The file name depends on which context class is passed
        // in, so two different activities would get two different files.
        super(context.getSharedPreferences(getLocalClassName(context), 0x0));
        context_ = context;
    }

    public SelectLevelPrefs_.SelectLevelPrefsEditor_ edit() {
        return new SelectLevelPrefs_.SelectLevelPrefsEditor_(getSharedPreferences());
    }

    /**
     * Strips the package prefix and its dot. With package com.example, class com.example.ui.Main
     * gives ui.Main. Class com.exampleX.Main keeps its full name, because the character after the
     * prefix is X, not a dot.
     */
    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLen = packageName.length();
        if (((!className.startsWith(packageName)) || (className.length()<= packageLen))|| (className.charAt(packageLen) != '.')) {
            return className;
        }
        return className.substring((packageLen + 1));
    }

    public IntPrefField level() {
        return intField("level", 0);
    }

    public IntPrefField seconds5K() {
        return intField("seconds5K", 30*60);
    }

    public final static class SelectLevelPrefsEditor_
        extends EditorHelper<SelectLevelPrefs_.SelectLevelPrefsEditor_>
    {


        SelectLevelPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<SelectLevelPrefs_.SelectLevelPrefsEditor_> level() {
            return intField("level");
        }

        public IntPrefEditorField<SelectLevelPrefs_.SelectLevelPrefsEditor_> seconds5K() {
            return intField("seconds5K");
        }

    }

}
