/*
 * Lets the user pick the countdown length in 3-second steps with a seek bar and stores it in the
 * countDownValue preference. The host activity must implement NoticeDialogListener, checked in
 * onAttach. onStart loads the stored seconds into the label and thumb, every user drag writes the
 * new value straight to preferences, and close tells the host to re-read it before dismissing.
 */
package com.melbelio.android.ui.tracking;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melbelio.android.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SeekBarProgressChange;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.dialog_countdown_setup)
public class CountDownDialogFragment extends DialogFragment {

    public interface NoticeDialogListener {
        public void updateCountDown();
    }

    NoticeDialogListener mListener;

    @ViewById(R.id.countdown_seekBar)
    SeekBar countDownSeekBar;
    @ViewById(R.id.countdown_value)
    TextView countDownText;

    @Pref
    TrackingPrefs_ trackingPrefs;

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

    @Click(R.id.close)
    public void close() {
        // Runs before dismiss; the preference already holds the latest value because each drag
        // saved it.
        mListener.updateCountDown();
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        final int seconds = trackingPrefs.countDownValue().get();
        updateCountDownTextView(seconds);
        // Inverse of the drag mapping: 9 seconds gives (9 - 1) / 3 = 2, and progress 2 maps back
        // to (2 + 1) * 3 = 9.
        int progress = (seconds - 1) / 3;
        // This triggers the progress callback with fromUser false, so the stored value is not
        // overwritten.
        countDownSeekBar.setProgress(progress);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Translucent theme with no title bar, so the layout sits over the tracking screen.
        return new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    }

    @SeekBarProgressChange(R.id.countdown_seekBar)
    void onProgressChangeOnSeekBar(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress 0 is 3 seconds and each step adds 3, so progress 4 gives 15 seconds.
            final int seconds = (progress + 1) * 3;
            updateCountDownTextView(seconds);
            trackingPrefs.countDownValue().put(seconds);
        }
    }

    private void updateCountDownTextView(int seconds) {
        countDownText.setText(seconds + " sec");
    }
}
