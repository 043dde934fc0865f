/*
 * Base activity that gives subclasses the shared MainApplication and its signed-in person, sets
 * action bar titles in the app's primary fonts, and reports each start and stop to Google
 * Analytics. signinUser writes the person from a login result into the application, and
 * getLoggedInUser later reads that same application state back.
 */
package com.melbelio.android.base;

import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.Spanned;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.melbelio.android.R;
import com.melbelio.android.main.MainApplication;
import com.melbelio.android.utils.TypefaceSpan;
import com.melbelio.dto.login.LoginResultMobile;
import com.melbelio.dto.login.PersonMobile;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.temp.Ln;

public class BaseActionBarActivity extends ActionBarActivity {



    /**
     * The cast works only when the manifest's application class is MainApplication; any other
     * class makes it throw ClassCastException.
     */
    public MainApplication getMainApplication() {
        return (MainApplication) getApplication();
    }

    public PersonMobile getLoggedInUser() {
        return getMainApplication().getPersonMobile();
    }


    public void setActionBarTitle(CharSequence title) {
        SpannableString s = new SpannableString(title);
        // The span covers the whole text, from 0 to its length, and exclusive-exclusive means text
        // inserted at either end would not take the font.
        s.setSpan(new TypefaceSpan(this, getString(R.string.font_primary_bold)), 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

    public void setActionBarSubtitle(String subtitle) {
        // A null or empty subtitle leaves the action bar's current subtitle in place rather than
        // clearing it.
        if (StringUtils.isNotEmpty(subtitle)) {
            SpannableString s = new SpannableString(subtitle);
            s.setSpan(new TypefaceSpan(this, getString(R.string.font_primary_regular)), 0, s.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setSubtitle(s);
        }
    }

    public void signinUser(LoginResultMobile result) {
        getMainApplication().setPersonMobile(result.getPersonMobile());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Verbose analytics logging is set again on every start, before the tracker is started.
        GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        Ln.d("Starting " + getClass().getSimpleName());
        // activityStart here pairs with activityStop in onStop, so the tracker sees both ends of
        // each visible period.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }


}
