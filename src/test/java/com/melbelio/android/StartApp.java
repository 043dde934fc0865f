/*
 * A JUnit test run by Robolectric that starts the test host, launches the login front page and
 * prints its visible text to standard output instead of asserting anything. print walks the view
 * tree depth first, skipping every hidden view together with its children, and puts brackets
 * around clickable text.
 */
package com.melbelio.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbelio.android.login.ActivityLoginFrontPage_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): launches the launcher activity with the stand-ins up and prints what
 * its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppHost.start();
        Activity activity = Robolectric.buildActivity(ActivityLoginFrontPage_.class).setup().get();
        StringBuilder screen = new StringBuilder("=== " + activity.getTitle() + " ===\n");
        print(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    private static void print(View view, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Falls back to the hint when the text is empty, so an empty input field prints its
            // placeholder; a field with neither prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                screen.append(view.isClickable() ? "[ " + shown + " ]" : shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
