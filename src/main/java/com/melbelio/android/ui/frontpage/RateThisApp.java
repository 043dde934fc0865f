/*
 * Decides whether to ask the user to rate the app and shows the dialog. Checks run in order: a
 * status with a plan, no opt-out, the "later" time reached, and at least one logged form test.
 * "Now" opens the app's store page, "never" stores a permanent opt-out, and "later" stores a time
 * one week ahead. All state is kept in GlobalPref_ preferences, so decisions persist across
 * launches.
 */
package com.melbelio.android.ui.frontpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melbelio.android.GlobalPref_;
import com.melbelio.android.R;
import com.melbelio.dto.PersonStatus;
import com.melbelio.dto.model.WeekMobile;
import com.melbelio.dto.model.WorkoutMobile;

import java.util.Date;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class RateThisApp {

    public static final int SECOND = 1000;
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in an int.
     */
    public static final int ONE_WEEK = 7 * 24 * 60 * 60 * SECOND;

    @Pref
    GlobalPref_ rateThisAppPrefs;

    @RootContext
    Context mCtx;

    public void maybeShow(final PersonStatus personStatus) {
        if (personStatus == null || personStatus.getTrainingPlan() == null) {
            // No status or no training plan - dont show it
            return;
        }

        if (rateThisAppPrefs.appRateOptOut().get()) {
            // If the user has opted out - dont show it!
            return;
        }

        // The dialog is skipped while the stored time is after now; the neutral button moves that
        // time a week ahead.
        if (new Date(rateThisAppPrefs.appRateLaterTime().get()).after(new Date())) {
            // Wait until the next probing time is reached
            return;
        }

        // The dialog appears only after at least one form-test workout has a linked training.
        if (hasCompletedAFormTest(personStatus)) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // The store page is chosen by this app's own package name, opened
                            // through an ACTION_VIEW intent.
                            mCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mCtx.getPackageName())));
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // Persists the opt-out that the check at the top of maybeShow reads.
                            rateThisAppPrefs.appRateOptOut().put(true);
                            break;

                        case DialogInterface.BUTTON_NEUTRAL:
                            long nextRate = System.currentTimeMillis() + ONE_WEEK;
                            rateThisAppPrefs.appRateLaterTime().put(nextRate);
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
            builder.setMessage(mCtx.getString(R.string.rate_this_app))
                    .setPositiveButton(mCtx.getString(R.string.rate_this_app_now), dialogClickListener)
                    .setNegativeButton(mCtx.getString(R.string.rate_this_app_never), dialogClickListener)
                    .setNeutralButton(mCtx.getString(R.string.rate_this_app_later), dialogClickListener).show();
        }
    }

    /**
     * Scans every workout of every week and returns on the first form test with training_id above
     * 0.
     */
    private boolean hasCompletedAFormTest(final PersonStatus personStatus) {
        if (personStatus.getTrainingPlan() != null) {
            for (WeekMobile week : personStatus.getTrainingPlan().getWeeks()) {
                for (WorkoutMobile workout : week.getWorkoutMobiles()) {
                    if (workout.isFormtest() && workout.getTraining_id() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
