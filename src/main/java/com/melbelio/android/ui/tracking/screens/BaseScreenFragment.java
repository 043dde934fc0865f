/*
 * Holds the common part of the four-value tracking screens: subclasses set the titles and values,
 * while this class turns the logger state into the pause or start icon and the stop button's
 * visibility, and passes button presses to the host activity.
 */
package com.melbelio.android.ui.tracking.screens;

import android.widget.TextView;

import com.melbelio.android.R;
import com.melbelio.android.services.coach.Coach;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

/**
 * A tracking screen of four titled values, with a pause/resume button and a stop button (held).
 */
@EFragment
public abstract class BaseScreenFragment extends BaseTrackingInfoFragment {

    @ViewById(R.id.upper_left_title)
    TextView upperLeftTitle;
    @ViewById(R.id.upper_right_title)
    TextView upperRightTitle;
    @ViewById(R.id.lower_left_title)
    TextView lowerLeftTitle;
    @ViewById(R.id.lower_right_title)
    TextView lowerRightTitle;

    @ViewById(R.id.upper_left_value)
    TextView upperLeftValue;
    @ViewById(R.id.upper_right_value)
    TextView upperRightValue;
    @ViewById(R.id.lower_left_value)
    TextView lowerLeftValue;
    @ViewById(R.id.lower_right_value)
    TextView lowerRightValue;

    /**
     * Takes string resource ids and needs the views bound, so subclasses call it from onStart.
     */
    protected void setTitles(int upperLeft, int upperRight, int lowerLeft, int lowerRight) {
        upperLeftTitle.setText(upperLeft);
        upperRightTitle.setText(upperRight);
        lowerLeftTitle.setText(lowerLeft);
        lowerRightTitle.setText(lowerRight);
    }

    /**
     * Paused: the start icon and the stop button; running: the pause icon only.
     */
    @Override
    public void loggerStateUpdated() {
        // Automatic pause counts as paused, so the stop button is shown then as well.
        boolean paused = loggerState == Coach.LOGGER_PAUSED || loggerState == Coach.LOGGER_PAUSED_AUTO;
        btnPause.setImageResource(paused ? R.drawable.speedometer_icn_start : R.drawable.speedometer_icn_pause);
        btnStop.setVisibility(paused ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Click(R.id.btnPause)
    void pauseClicked() {
        // The host returns the new state, which is shown at once rather than waiting for the next
        // state broadcast.
        setLoggerState(hostActivity.primaryButtonClicked());
    }

    /**
     * Bound to a long click only, so a short tap on stop does nothing.
     */
    @LongClick(R.id.stopBtn)
    void stopClicked() {
        hostActivity.secondaryButtonClicked();
    }
}
