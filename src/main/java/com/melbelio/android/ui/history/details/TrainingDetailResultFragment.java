/*
 * Result tab page whose layout comes from the annotation; newInstance returns the generated
 * subclass with the given training set directly on its field.
 */
package com.melbelio.android.ui.history.details;

import android.support.v4.app.Fragment;

import com.melbelio.android.R;
import com.melbelio.dto.model.TrainingMobile;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.training_detail_workout_result)
public class TrainingDetailResultFragment extends Fragment {

    protected TrainingMobile trainingMobile;


    /**
     * The training is set on the field without fragment arguments or saved state.
     */
    public static TrainingDetailResultFragment_ newInstance(TrainingMobile trainingMobile) {
        TrainingDetailResultFragment_ resultFragment = new TrainingDetailResultFragment_();
        resultFragment.trainingMobile = trainingMobile;
        return resultFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @AfterViews
    public void afterViews() {


    }
}
