/*
 * Shows one workout, which arrives as JSON in the launching intent. The screen holds a title, a
 * description, the planned distance and score, and a table with a header row for each step plus
 * pace rows. When the intent enables it, a seek bar selects a 5K time. Each change stores that
 * time, derives a VDOT from it, writes the VDOT into the workout and rewrites every pace cell
 * recorded while the table was built. onStart depends on afterViews having filled mWorkout and
 * pacesToUpdate, which AndroidAnnotations does during onCreate. A first-run tour explains the
 * screen, and the do-it button passes the possibly adjusted workout on as JSON.
 */
package com.melbelio.android.ui.Workout;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.espian.showcaseview.ShowcaseView;
import com.espian.showcaseview.targets.ViewTarget;
import com.melbelio.android.GlobalPref_;
import com.melbelio.android.R;
import com.melbelio.android.analytics.AnalyticsUtil;
import com.melbelio.android.base.BaseActionBarActivity;
import com.melbelio.android.ui.tracking.TrackingSelectPreferences;
import com.melbelio.android.ui.tracking.TrackingSelectPreferences_;
import com.melbelio.android.utils.DistanceUtils;
import com.melbelio.android.utils.JsonMapper;
import com.melbelio.android.utils.StepCreator;
import com.melbelio.android.utils.TimeUtils;
import com.melbelio.dto.model.StepMobile;
import com.melbelio.dto.model.WorkoutMobile;
import com.melbelio.utils.ipoint.IPoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SeekBarProgressChange;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import roboguice.util.temp.Ln;

@EActivity(R.layout.workout_details_fragment)
public class WorkoutDetails extends BaseActionBarActivity {


    @ViewById(R.id.workout_details_description)
    TextView description;

    @Pref
    GlobalPref_ globalPref;

    @Pref
    SelectWorkoutLevelPrefs_ selectWorkoutLevelPrefs;

    @ViewById(R.id.activity_program_set_5K_seekbar)
    SeekBar time5KSeekBar;
    @ViewById(R.id.activity_program_5K_tim)
    TextView time5KText;
    @ViewById(R.id.workout_details_vdot)
    LinearLayout vdotLinearView;

    @ViewById(R.id.workout_details_description_more)
    TextView lessMoreTextView;

    @ViewById(R.id.workout_details_description_expand_collapse)
    ImageView expandCollapse;
    @ViewById(R.id.workout_detailscontainer)
    LinearLayout steptable;

    @ViewById(R.id.workout_details_title)
    TextView title;
    @ViewById(R.id.workout_details_title_distance)
    TextView distance;
    @ViewById(R.id.workout_details_planned_distance)
    TextView plannedDistance;
    @ViewById(R.id.workout_details_planned_score)
    TextView plannedScore;

    /**
     * Intent extra key. When it is absent or false, the VDOT panel is hidden and onStart skips the
     * seek bar sync.
     */
    public static final String VDOT_CHANGEABLE= "workout_details_vdot_changeable";
    /**
     * Parsed in afterViews, changed by update5KTime and serialized by startWorkout, so the workout
     * passed on carries any VDOT picked on this screen.
     */
    private WorkoutMobile mWorkout;

    /**
     * Starts false (collapsed), so the first tap in expand allows 40 lines.
     */
    private boolean expanded;
    /**
     * Maps each pace cell to the step whose target it shows. Because the keys are distinct views,
     * every rendered pace row is rewritten exactly once per update.
     */
    private Map<TextView,StepMobile> pacesToUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before the content view is installed. The
        // indeterminate progress toggled in onStart needs this feature.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    }

    @Click({R.id.workout_details_description_expand_collapse,R.id.workout_details_description_more,R.id.workout_details_description})
    public void expand(){
        // Sends null as the title if the workout has not been parsed yet.
        AnalyticsUtil.trackWorkout(this, "Show less-more", mWorkout != null ? mWorkout.getTitle() : null);
        // Reads the old state: collapsed gives 40 lines and expanded gives 3. The flag flips
        // afterwards, and the icon and label follow the new state.
        description.setMaxLines(expanded?3:40);
        expanded = !expanded;
        expandCollapse.setImageDrawable(expanded?getResources().getDrawable(R.drawable.ic_navigation_collapse_white):getResources().getDrawable(R.drawable.ic_navigation_expand_white));
        if(expanded){
            lessMoreTextView.setText(getString(R.string.workout_details_description_show_less));
        }else {
            lessMoreTextView.setText(getString(R.string.workout_details_description_show_more));
        }
    }
    @AfterViews
    public void  afterViews(){
        pacesToUpdate = new HashMap<TextView, StepMobile>();
        boolean vdotChangeable = getIntent().getBooleanExtra(VDOT_CHANGEABLE,false);
        if(!vdotChangeable){
            vdotLinearView.setVisibility(View.GONE);
        }else{
            vdotLinearView.setVisibility(View.VISIBLE);
        }

        // The intent must carry the workout JSON, because every following line dereferences
        // mWorkout.
        mWorkout = JsonMapper.createWorkoutFromJsonString(getIntent().getStringExtra("com.melbelio.workout.json"));
        int day= getIntent().getIntExtra("DAY_NUMBER", -1);
        int week = getIntent().getIntExtra("WEEK_NUMBER", -1);
        // Both extras default to -1, so the week/day title appears only when both are positive.
        // For example, week 2 and day 3 fill the workout_details format, while a missing extra
        // gives the free title.
        if(day>0&&week>0){
            setActionBarTitle(getString(R.string.workout_details, week, day));
        }else{
            setActionBarTitle(getString(R.string.workout_details_free_title));
        }

        description.setText(mWorkout.getDescription());
        title.setText(mWorkout.getTitle());
        distance.setText(DistanceUtils.getDistanceInKm1Decimal(mWorkout.getDistance())+" km");
        plannedDistance.setText(DistanceUtils.getDistanceInKm1Decimal(mWorkout.getDistance())+" km");
        plannedScore.setText(mWorkout.getPlannedScore()+"");
        LayoutInflater inflater =   (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        List<StepMobile> steps = mWorkout.getSteps();
        // Each step gets a header row numbered from 1. The number is the index of the first step
        // equal to this one, plus one.
        for(StepMobile step : steps){
            LinearLayout statistics = (LinearLayout) inflater.inflate(R.layout.workout_step_data_rows,null);
            TextView stepCounter = (TextView) statistics.findViewById(R.id.workout_step_count);
            TextView stepName = (TextView) statistics.findViewById(R.id.workout_step_name);
            stepCounter.setText(steps.indexOf(step)+1 + "");
            // A repetition shows its repetition count in the header. Its sub-steps then get one
            // pace row each, listed once rather than once per repetition.
            if(step.isRepetition()) {
                stepName.setText(getString(R.string.workout_details_interval,step.getRepetitions()));

                steptable.addView(statistics);
                for(StepMobile subStep:step.getSteps()){
                    LinearLayout rowForpaces = (LinearLayout) inflater.inflate(R.layout.workout_step_data_row_paces,null);
                    TextView stepType = (TextView) rowForpaces.findViewById(R.id.workout_step_type);
                    TextView duration = (TextView) rowForpaces.findViewById(R.id.workout_step_duration);
                    TextView pace = (TextView) rowForpaces.findViewById(R.id.workout_step_pace);
                    // Registered so that update5KTime can recompute this cell from the sub-step's
                    // target.
                    pacesToUpdate.put(pace,subStep);
                    TextView point = (TextView) rowForpaces.findViewById(R.id.workout_step_score);
                    // Sub-steps are never treated as the first step when StepCreator names them.
                    stepType.setText(StepCreator.getStepName(inflater, subStep, false, mWorkout.getWorkOutType()));
                    // Computes the pace from the step target and the workout VDOT, with spaces
                    // stripped. update5KTime uses the same formatting, so cells look the same
                    // before and after a seek bar change.
                    pace.setText(IPoint.getPaceAsString(subStep.getTarget(), mWorkout.getvDot(), "").replace(" ",""));
                    // Distance-based steps show kilometres. All others show a formatted time with
                    // " min".
                    if(subStep.getDuration().isDistance()){
                        duration.setText(DistanceUtils.getDistanceInKm(subStep.getDistance().intValue())+" km ");
                    }else{
                        duration.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(subStep)+" min");
                    }
                    // A planned score of zero or less leaves the cell empty.
                    point.setText(subStep.getPlannedScore()>0?subStep.getPlannedScore()+"":"");

                    steptable.addView(rowForpaces);
                }
            }else{
                // Only the top-level step at index 0 is flagged as first when it is named.
                boolean isFirstStep = steps.indexOf(step)==0;
                stepName.setText(StepCreator.getStepName(inflater, step,isFirstStep, mWorkout.getWorkOutType()));

                steptable.addView(statistics);
                LinearLayout rowForpaces = (LinearLayout) inflater.inflate(R.layout.workout_step_data_row_paces,null);
                TextView stepType = (TextView) rowForpaces.findViewById(R.id.workout_step_type);
                TextView duration = (TextView) rowForpaces.findViewById(R.id.workout_step_duration);
                TextView pace = (TextView) rowForpaces.findViewById(R.id.workout_step_pace);
                pacesToUpdate.put(pace,step);
                TextView point = (TextView) rowForpaces.findViewById(R.id.workout_step_score);
                // Plain steps carry their name in the header row, so the type cell stays blank.
                stepType.setText("");
                pace.setText(IPoint.getPaceAsString(step.getTarget(), mWorkout.getvDot(), "").replace(" ",""));
                point.setText(step.getPlannedScore()>0?step.getPlannedScore()+"":"");
                if(step.getDuration().isDistance()){
                    duration.setText(DistanceUtils.getDistanceInKm(step.getDistance().intValue())+" km ");
                }else{
                    duration.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(step)+" min");
                }

                steptable.addView(rowForpaces);

            }
        }
    }

    private ShowcaseView showcaseView;
    /**
     * Counts how many tour clicks have been handled. showHelp resets it to 0.
     */
    private int counter;
    private void showHelp(){
        counter = 0;
        // The tour opens on the description text.
        showcaseView =
                ShowcaseView.insertShowcaseView(
                        new ViewTarget(R.id.workout_details_description, this),
                        this,
                        R.string.showcase_workout_title,
                        R.string.showcase_workout_desc);
        showcaseView.setScaleMultiplier(1.8f);
        showcaseView.overrideButtonClick(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Each click moves the tour on by one page: 0 goes to the step name
                        // header, 1 to the duration header, 2 to the pace header, 3 to general
                        // text and 4 hides the tour. Any later click only increments the counter.
                        switch (counter) {

                            case 0:
                                showcaseView.setShowcase(new ViewTarget(R.id.workout_details_step_header_name, WorkoutDetails.this), true /*animate*/);
                                showcaseView.setScaleMultiplier(0.8F);
                                showcaseView.setText(R.string.showcase_workout_step_title, R.string.showcase_workout_step_desc);

                                break;
                            case 1:
                                showcaseView.setShowcase(new ViewTarget(R.id.workout_details_step_header_duration, WorkoutDetails.this), true /*animate*/);
                                showcaseView.setText(R.string.showcase_workout_step_duration_title, R.string.showcase_workout_step_duration_desc);
                                break;

                            case 2:
                                showcaseView.setShowcase(new ViewTarget(R.id.workout_details_step_header_pace, WorkoutDetails.this), true /*animate*/);
                                showcaseView.setText(R.string.showcase_workout_step_pace_title, R.string.showcase_workout_step_pace_desc);
                                break;

                            case 3:
                                showcaseView.setShowcase(new ViewTarget(R.id.workout_details_do_it_btn, WorkoutDetails.this), true /*animate*/);
                                // Replaces the target set on the line above, so the last text page
                                // shows no highlighted view.
                                showcaseView.setShowcase(ShowcaseView.NONE);
                                showcaseView.setText(R.string.showcase_workout_general_title, R.string.showcase_workout_general_desc);
                                break;

                            case 4:
                                showcaseView.hide();
                                break;

                            default:
                                break;
                        }
                        // Incremented after the switch, so case n handles click number n+1.
                        counter++;
                    }
                }
        );

    }
    protected void onStart(){
        super.onStart();
        setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setProgressBarIndeterminateVisibility(false);
        boolean vdotChangeable = getIntent().getBooleanExtra(VDOT_CHANGEABLE,false);
        // Inverse of the seek bar mapping. For example, 1800 s gives (1800-1020)/30 = 26. Integer
        // division rounds off-grid times down. The change handler stores the snapped time and
        // recomputes the paces, also when the progress is already there.
        if(vdotChangeable){
            int seconds5K = selectWorkoutLevelPrefs.seconds5K().get();
            int progress = (seconds5K-1020)/30;
            time5KSeekBar.setProgress(progress);
            onProgressChangeOnSeekBar(time5KSeekBar, time5KSeekBar.getProgress(), false);
        }
        // The flag is stored before the delayed tour runs, so the tour is offered once even if the
        // screen stops within the delay.
        if(!globalPref.workoutHelpShown().get()) {
            globalPref.workoutHelpShown().put(true);

            Handler delayHandler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {

                    showHelp();
                }
            };

            // The tour starts one second after onStart.
            delayHandler.postDelayed(r, 1000);

        }
    }
    protected  void onStop(){
        super.onStop();
        // showcaseView stays null until showHelp has run.
        if(showcaseView!=null) {
            showcaseView.hide();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Dialog button handler that closes this screen.
     */
    private final class OkOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialogInterface, final int i) {
            WorkoutDetails.this.finish();
        }
    }

    /**
     * Dialog button handler that keeps the screen open and shows a toast.
     */
    private final class CancelOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialogInterface, final int i) {
            Toast.makeText(getApplicationContext(), "Activity will continue", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Progress maps to a 5K time of 1020 + 30*progress seconds, which is 17:00 at progress 0 and rises
     * in 30-second steps. Progress 26 gives 1800 s (30:00).
     */
    @SeekBarProgressChange(R.id.activity_program_set_5K_seekbar)
    void onProgressChangeOnSeekBar(SeekBar seekBar, int progress, boolean fromUser) {
        // Stores every change, including the programmatic one from onStart, so the preference
        // always holds a value on the 30-second grid.
        int seconds=30*progress+1020;
        selectWorkoutLevelPrefs.seconds5K().put(seconds);
        update5KTime(seconds);
    }

    private void update5KTime(int seconds){
        time5KText.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(seconds, true));
        // Derives the VDOT for the chosen time over 5000 m, the 5K distance.
        double vDot = IPoint.calculateVDotMax(seconds, 5000.0);
        // This overwrites the workout's own VDOT, so the workout passed on by startWorkout carries
        // the adjusted value.
        mWorkout.setvDot(vDot);

        // Rewrites every pace cell registered in afterViews with the new VDOT, using the same
        // format as the initial table.
        for(Map.Entry<TextView ,StepMobile> textViewStepMobileEntry :  pacesToUpdate.entrySet()){
            String newPace=IPoint.getPaceAsString(textViewStepMobileEntry.getValue().getTarget(), mWorkout.getvDot(), "");
            textViewStepMobileEntry.getKey().setText(newPace.replace(" ",""));
        }

    }

    @Click(R.id.workout_details_do_it_btn)
    void startWorkout(){
       Ln.d("Start workout");
       Ln.d("Vdot set to : "+ mWorkout.getvDot());
        Intent trackingPreferences = new Intent(this, TrackingSelectPreferences_.class);
        // The serialized workout includes any VDOT set by the seek bar. The next screen reads it
        // under TrackingSelectPreferences.WORKOUT_JSON.
        String workoutAsJson = JsonMapper.mapToString(mWorkout);
        trackingPreferences.putExtra(TrackingSelectPreferences.WORKOUT_JSON, workoutAsJson);
        startActivity(trackingPreferences);
    }

}
