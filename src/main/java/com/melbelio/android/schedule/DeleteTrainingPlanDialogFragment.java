/*
 * Yes/no dialog asking whether to delete the training plan. The answer goes to the host activity,
 * which must implement NoticeDialogListener.
 */
package com.melbelio.android.schedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.melbelio.android.R;

/**
 * Asks whether to delete the training plan; the host activity hears the answer.
 */
public class DeleteTrainingPlanDialogFragment extends DialogFragment {

    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host activity does not implement
        // NoticeDialogListener.
        final NoticeDialogListener listener = (NoticeDialogListener) getActivity();
        return new AlertDialog.Builder(getActivity())
                .setMessage(getQuestion())
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onDialogPositiveClick(DeleteTrainingPlanDialogFragment.this);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onDialogNegativeClick(DeleteTrainingPlanDialogFragment.this);
                    }
                })
                .create();
    }

    /**
     * A subclass can override this to ask a different question with the same buttons and listener.
     */
    protected int getQuestion() {
        return R.string.delete_training_plan_question;
    }
}
