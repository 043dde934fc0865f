/*
 * Drives the pace screen: coach updates fill the remaining-distance texts, the two step progress
 * bars and the speed wheel, and the pause button works as a hold-to-confirm control. Pressing it
 * starts a daemon timer that ticks every 10 ms and fills a progress bar with the elapsed time.
 * Once 800 ms have passed, it vibrates, asks the host activity for the primary action and keeps
 * the logger state that comes back. Releasing the button cancels the timer and redraws the pause
 * and stop buttons from that state, which a logger state change also does.
 */
package com.melbelio.android.ui.tracking.screens;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melbelio.android.R;
import com.melbelio.android.services.coach.Coach;
import com.melbelio.android.services.coach.CoachInfo;
import com.melbelio.android.ui.tracking.TrackerMain;
import com.melbelio.android.ui.widget.SpeedoWheel;
import com.melbelio.android.ui.widget.StepProgressBar;
import com.melbelio.android.utils.DistanceUtils;
import com.melbelio.android.utils.TimeUtils;
import com.melbelio.model.trainingprogram.enums.DurationType;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import roboguice.util.temp.Ln;

/**
 * Fragment of Speedometer
 */
@EFragment(R.layout.fragment_tracking_with_pace)
public class PaceFragment extends BaseTrackingInfoFragment {

    @ViewById(R.id.tracking_with_pace_total_remaining_distance_text)
    TextView remaining;

    @ViewById(R.id.tracking_with_pace_step_remaining_distance_text)
    TextView stepRemainingDistance;

    @ViewById(R.id.tracking_with_pace_step_remaining_progress_bar)
    StepProgressBar stepProgressBarStep;

    @ViewById(R.id.tracking_with_pace_total_remaining_progress_bar)
    StepProgressBar stepProgressBarTotal;

    @ViewById(R.id.pauseProgress)
    ProgressBar pauseProgressBar;

    @ViewById(R.id.speedo)
    SpeedoWheel speedoWheel;

    /**
     * Wall-clock milliseconds of the latest press, shared by the timer task and
     * setStatusForStopButton, which both compare it plus 800 with the current time.
     */
    private long startTimePauseButtonPressed;

    /**
     * Set on each press and cleared on release, so it is non-null only while the button is held.
     */
    private Timer pauseTimer;


    @Override
    public void loggerStateUpdated() {
        setStatusForStopButton();
    }


    @LongClick(R.id.stopBtn)
    public void stopBtnClicked(){
        hostActivity.secondaryButtonClicked();
    }

    /**
     * Handles raw touches rather than a long click: down starts the hold, up or cancel ends it,
     * and other actions such as moves are ignored.
     */
    @Touch(R.id.btnPause)
    public void btnLongClick(View v, MotionEvent motionEvent){

        // On release, or when a parent takes the gesture, stop the ticking task and clear its
        // progress before the buttons are refreshed. The timer is null if it was never started.
        if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
            if(pauseTimer !=null){
                pauseTimer.cancel();
                pauseTimer.purge();
                pauseTimer = null;
                pauseProgressBar.setProgress(0);
            }
            setStatusForStopButton();
            pauseProgressBar.setVisibility(View.GONE);
        }else if (motionEvent.getAction()==MotionEvent.ACTION_DOWN){
             // Recorded before scheduling, because the first tick runs at once with no delay and
             // reads it.
             startTimePauseButtonPressed = System.currentTimeMillis();
            pauseTimer = new Timer("pauseTimer",true);
            pauseTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread; the UiThread annotation on setBackground hands the
                    // overlay change to the main thread.
                    setBackground(View.VISIBLE);
                    // The elapsed hold time is the progress value itself, e.g. a tick 350 ms after
                    // the press sets progress 350.
                    int buttonPressedMs =(int) (System.currentTimeMillis() - startTimePauseButtonPressed);

                    pauseProgressBar.setProgress(buttonPressedMs);
                    // Past 800 ms the action fires once, because cancel() stops this task; the
                    // Timer object is only released on touch up. E.g. a tick at 810 ms vibrates
                    // for 100 ms and stores the returned state.
                    if(System.currentTimeMillis()>startTimePauseButtonPressed+800){
                        vibrator.vibrate(100);
                        loggerState = hostActivity.primaryButtonClicked();
                        cancel();
                    }
                }
            },0,10);
            pauseProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Button icons change only after a hold of more than 800 ms, so a short tap leaves them as
     * they are. Paused states show the stop button and the start icon with 5 px left padding; the
     * started state shows the pause icon and hides the stop button; other states change nothing.
     */
    private void setStatusForStopButton(){
        Ln.d("set status for stop button");
        // The start time is 0 until the first press, so before any press this branch always runs.
        // LOGGER_STARTED hides the overlay whether or not the hold completed.
        if(System.currentTimeMillis() > startTimePauseButtonPressed+800){
            if((loggerState == Coach.LOGGER_PAUSED)
                    || (loggerState == Coach.LOGGER_PAUSED_AUTO)){
                btnStop.setVisibility(View.VISIBLE);
                btnPause.setImageDrawable(getResources().getDrawable(R.drawable.speedometer_icn_start));
                btnPause.setPadding(5, 0, 0, 0);
            } else if(loggerState == Coach.LOGGER_STARTED){
                setBackground(View.GONE);
                btnStop.setVisibility(View.GONE);
                btnPause.setImageDrawable(getResources().getDrawable(R.drawable.speedometer_icn_pause));
                btnPause.setPadding(0, 0, 0, 0);
            }
        }else if(loggerState == Coach.LOGGER_STARTED){
            setBackground(View.GONE);
        }
    }

    @UiThread
    public void setBackground(int visibility){
        pauseBackground.setVisibility(visibility);
    }


    /**
     * Distance steps show kilometres to two decimals and time steps show a time string; any other
     * duration type keeps the previous step text.
     */
    @Override
    public void handleCoachInfo(CoachInfo coachInfo) {
        remaining.setText(DistanceUtils.getDistanceInKm(coachInfo.getRemainingTotal()) + " km");
        if (coachInfo.getDurationType() == DurationType.Distance) {
            stepRemainingDistance.setText(DistanceUtils.getDistanceInKm2Decimal(coachInfo.getRemainingLapDistance()) + " km");
        } else if (coachInfo.getDurationType() == DurationType.Time) {
            stepRemainingDistance.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(coachInfo.getRemainingLapTime(), true));
        }
        stepProgressBarStep.setValue(coachInfo.getLapRemainingPct());
        stepProgressBarTotal.setValue(coachInfo.getRemainingTotalPct());
        // The wheel colours its ring only once the tail length is above 20; before that, only the
        // texts follow the pace difference.
        speedoWheel.setPaceDiff(coachInfo.getPaceDiff(), coachInfo.getCurrentPace(), coachInfo.getTailLength() > 20);

    }

    // ******* for Auto annotation fix
    public static BaseTrackingInfoFragment newInstance(TrackerMain trackerMain) {
        PaceFragment fragment = new PaceFragment_();
        fragment.setHostActivity(trackerMain);
        return fragment;
    }
}
