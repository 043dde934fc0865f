package com.melbelio.android.ui.history.details;

import com.melbelio.android.R;
import com.melbelio.android.schedule.DeleteTrainingPlanDialogFragment;

/**
 * Asks whether to delete the training; the host activity hears the answer.
 */
public class DeleteDialogFragment extends DeleteTrainingPlanDialogFragment {

    public interface NoticeDialogListener extends DeleteTrainingPlanDialogFragment.NoticeDialogListener {
    }

    @Override
    protected int getQuestion() {
        return R.string.delete_training_question;
    }
}
