/*
 * Lets the user set the smart start radius in 10-metre steps from 30 metres and switch smart stop
 * on or off, both stored in TrackingPrefs. The host activity must implement NoticeDialogListener,
 * checked in onAttach. onStart copies the stored values into the seek bar, label and toggle; each
 * user change is written at once, and close calls update on the host before dismissing.
 */
package com.melbelio.android.ui.tracking;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melbelio.android.R;

import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SeekBarProgressChange;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.dialog_smart_start_setup)
public class SmartStartDialogFragment extends DialogFragment {

    public interface NoticeDialogListener {
        public void update();
    }

    NoticeDialogListener mListener;

    @ViewById(R.id.smartstart_seekBar)
    SeekBar smartStartRadiusSeekbar;
    @ViewById(R.id.smartstart_radius)
    TextView radiusText;
    @ViewById(R.id.smartStopToogle)
    ToggleButton smartStop;

    @Pref
    TrackingPrefs_ trackingPrefs;

    /**
     * Kept public and empty so the framework can recreate the fragment.
     */
    public SmartStartDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a message naming the activity, rather than on the first
            // close.
            mListener = (NoticeDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    @CheckedChange(R.id.smartStopToogle)
    void smartStopChanged(CompoundButton button, boolean isChecked) {
        // Saved on every change, so nothing is lost if the dialog goes away without close.
        trackingPrefs.isSmartStop().put(isChecked);
    }

    @Click(R.id.close)
    public void close() {
        // Runs before dismiss, when both preferences already hold the latest choices.
        mListener.update();
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        final int radius = trackingPrefs.smartStartRadius().get();
        updateRadiusTextView(radius);
        // Inverse of the drag mapping: a radius of 70 gives (70 - 30) / 10 = 4, and progress 4
        // maps back to 70.
        int progress = (radius - 30) / 10;
        smartStartRadiusSeekbar.setProgress(progress);
        // Setting the toggle may fire smartStopChanged, which writes back the value just read.
        smartStop.setChecked(trackingPrefs.isSmartStop().get());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    }

    @SeekBarProgressChange(R.id.smartstart_seekBar)
    void onProgressChangeOnSeekBar(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress 0 is 30 metres and each step adds 10, so progress 5 gives 80 metres.
            final int radius = progress * 10 + 30;
            updateRadiusTextView(radius);
            trackingPrefs.smartStartRadius().put(radius);
        }
    }

    private void updateRadiusTextView(int radius) {
        radiusText.setText(radius + "m");
    }
}
