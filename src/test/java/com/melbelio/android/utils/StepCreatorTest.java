/*
 * Checks the step label StepCreator gives for a target, as it varies with the boolean flag, the
 * workout type and a null target.
 */
package com.melbelio.android.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.melbelio.model.trainingprogram.enums.Target;
import com.melbelio.model.trainingprogram.enums.WorkOutType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StepCreatorTest {

    @Test
    public void stepNamesFollowTargetPlaceAndWorkoutType() {
        Context context = RuntimeEnvironment.getApplication();
        // The same WarmUp target reads Warm up with the flag true and Cool down with it false.
        assertEquals("Warm up", StepCreator.getStepText(true, Target.WarmUp, context, null));
        assertEquals("Cool down", StepCreator.getStepText(false, Target.WarmUp, context, null));
        // For NoGoal the workout type decides: Run for run-walk, Run at your own pace for easy.
        assertEquals("Run", StepCreator.getStepText(false, Target.NoGoal, context, WorkOutType.RUNWALK));
        assertEquals("Run at your own pace", StepCreator.getStepText(false, Target.NoGoal, context, WorkOutType.EASY));
        assertEquals("Interval", StepCreator.getStepText(false, Target.IPace, context, null));
        // A null target gives an empty string rather than an error.
        assertEquals("", StepCreator.getStepText(false, null, context, null));
    }
}
