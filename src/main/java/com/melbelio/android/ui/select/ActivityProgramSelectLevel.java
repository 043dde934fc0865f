/*
 * Lets the user pick a training level on a vertical slider and a 5K time on a horizontal seek bar,
 * stores both in SelectLevelPrefs_ and forwards them to ActivityProgramSelectPlan_. The level
 * slider snaps to fixed positions: a level button or a released drag sets a set progress and
 * writes the level. onStart restores both controls from the stored preferences. The 5K bar maps
 * progress to seconds in 30-second steps starting at 1020, and each change is written back at
 * once.
 */
package com.melbelio.android.ui.select;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melbelio.android.R;
import com.melbelio.android.analytics.AnalyticsUtil;
import com.melbelio.android.base.BaseActionBarActivity;
import com.melbelio.android.utils.TimeUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SeekBarProgressChange;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import roboguice.util.temp.Ln;

@EActivity(R.layout.activity_program_select_level)
public class ActivityProgramSelectLevel extends BaseActionBarActivity {

    /**
     * Release bands for the level slider: below 27 snaps to level 2, from 27 up to 62 snaps to
     * level 1, and 63 or more snaps to level 0.
     */
    private static final int LEVEL2_THRESHOLD = 27;
    private static final int LEVEL1_THRESHOLD = 63;

    /**
     * Snap positions, each inside its own release band: 81 for level 0, 44 for level 1 and 10 for
     * level 2.
     */
    private static final int LEVEL0 = 81;
    private static final int LEVEL1 = 44;
    private static final int LEVEL2 = 10;

    private String trainingProgramCategoryName;


    @ViewById(R.id.level_seekbar)
    VerticalSeekBar levelSeekBar;

    @ViewById(R.id.slider_container)
    RelativeLayout sliderContainer;


    @ViewById(R.id.activity_program_5K_tim)
    TextView time5KText;

    @ViewById(R.id.activity_program_set_5K_seekbar)
    SeekBar time5KSeekBar;

    @Pref
    SelectLevelPrefs_ levelPrefs;


    @Override
    protected void onStart() {
        super.onStart();
        setLevel();

        int seconds = levelPrefs.seconds5K().get();

        // Reverses the mapping in onProgressChangeOnSeekBar. Integer division rounds down, so the
        // default 1800 gives (1800-1020)/30 = 26, and 1815 also gives 26, which maps back to 1800.
        int progress = (seconds - 1020) / 30;

        time5KSeekBar.setProgress(progress);

        trainingProgramCategoryName = getIntent().getStringExtra("trainingProgramCategory");

        setActionBarTitle(trainingProgramCategoryName);
        setActionBarSubtitle(getString(R.string.training_program_select_level_actiobar_title));

    }

    @AfterViews
    public void afterViews() {


        levelSeekBar.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the release is consumed (returning true) and turned into a snap.
                        // Other events return false, so the seek bar still follows the drag. For
                        // example, releasing at 50 falls in the 27 to 62 band and snaps to 44 as
                        // level 1.
                        if (event.getAction() == MotionEvent.ACTION_UP) {

                            int progress = levelSeekBar.getProgress();

                            Ln.d("on up" + levelSeekBar.getProgress());
                            if (progress < LEVEL2_THRESHOLD) {
                                selectLevel2();
                            } else if (progress >= LEVEL2_THRESHOLD && progress < LEVEL1_THRESHOLD) {
                                selectLevel1();
                            } else {
                                selectLevel0();
                            }
                            return true;
                        }
                        return false;
                    }
                });
    }

    private void setLevel() {

        // A stored value other than 0, 1 or 2 leaves the slider where it is.
        if (levelPrefs.level().get() == 0) {
            selectLevel0();
        } else if (levelPrefs.level().get() == 1) {
            selectLevel1();
        } else if (levelPrefs.level().get() == 2) {
            selectLevel2();
        }


    }


    @SeekBarProgressChange(R.id.activity_program_set_5K_seekbar)
    void onProgressChangeOnSeekBar(SeekBar seekBar, int progress, boolean fromUser) {

        // Progress 0 gives 1020 seconds and each step adds 30, so progress 26 gives 1800.
        int seconds = (progress * 30) + 1020;

        levelPrefs.seconds5K().put(seconds);

        update5KTime(seconds);
    }

    private void update5KTime(int seconds) {
        time5KText.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(seconds, true));
    }


    @Click(R.id.activity_program_select_next_button)
    public void selectPlan() {


        Intent intent = new Intent(ActivityProgramSelectLevel.this, ActivityProgramSelectPlan_.class);
        // These extra keys must match the ones ActivityProgramSelectPlan reads. The category id is
        // passed through unchanged and is -1 if the incoming intent lacks it.
        intent.putExtra("categoryId", getIntent().getLongExtra("categoryId", -1));
        intent.putExtra("trainingProgramCategory", trainingProgramCategoryName);
        intent.putExtra("program_level", levelPrefs.level().get());
        intent.putExtra("5ktime", levelPrefs.seconds5K().get());

        AnalyticsUtil.trackProgramOrder(this, "Select Level", trainingProgramCategoryName, new Long(levelPrefs.level().get()));

        startActivity(intent);
    }

    @Click(R.id.level0_button)
    void selectLevel0() {
        // Sets the slider and stores the level together. Both the button click and the release
        // snap in afterViews call it.
        levelSeekBar.setProgress(LEVEL0);
        levelPrefs.level().put(0);
    }

    @Click(R.id.level1_button)
    void selectLevel1() {
        levelSeekBar.setProgress(LEVEL1);
        levelPrefs.level().put(1);
    }

    @Click(R.id.level2_button)
    void selectLevel2() {
        levelSeekBar.setProgress(LEVEL2);
        levelPrefs.level().put(2);
    }


}
