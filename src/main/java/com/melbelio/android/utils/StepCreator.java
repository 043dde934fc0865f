/*
 * Turns a step's target into a localized display name read from string resources. getStepName
 * takes the target from the step and the context from the inflater, then delegates to getStepText.
 * getStepText picks the string with a switch on the target and falls back to an empty string.
 */
package com.melbelio.android.utils;

import android.content.Context;
import android.view.LayoutInflater;

import com.melbelio.android.R;
import com.melbelio.dto.model.StepMobile;
import com.melbelio.model.trainingprogram.enums.Target;
import com.melbelio.model.trainingprogram.enums.WorkOutType;

public class StepCreator {


    public static String getStepName(LayoutInflater inflater, StepMobile step, boolean first, WorkOutType workOutType) {
        Target target = step.getTarget();
        // The inflater is used only to reach its Context for resource lookups.
        Context context = inflater.getContext();

        return  getStepText(first, target, context, workOutType);
    }

    /**
     * first decides whether WarmUp reads as a warm-up or a cool-down, and workOutType only matters
     * for NoGoal.
     */
    public static String getStepText(boolean first, Target target, Context context, WorkOutType workOutType) {
        // A null target, or a target with no case below, returns this empty string.
        String stepName = "";
        if(target!=null) {
            switch (target) {
                case EPace:
                    stepName = context.getResources().getString(
                            R.string.step_name_EPace
                    );
                    break;
                case TPace:
                    stepName = context.getResources().getString(
                            R.string.step_name_TPace
                    );
                    break;
                case IPace:
                    stepName = context.getResources().getString(
                            R.string.step_name_IPace
                    );
                    break;
                case RPace:
                    stepName = context.getResources().getString(
                            R.string.step_name_RPace
                    );
                    break;
                case WarmUp:
                    // The same WarmUp target names the opening step when first is true and the
                    // closing cool-down otherwise.
                    stepName = first?context.getResources().getString(
                            R.string.step_name_warmup):context.getResources().getString(R.string.step_name_cooldown);
                    break;

                case Rest:
                    stepName = context.getResources().getString(
                            R.string.step_name_rest
                    );
                    break;
                case MPace:
                    stepName = context.getResources().getString(
                            R.string.step_name_MPace
                    );
                    break;

                case LongTPace:
                    stepName = context.getResources().getString(
                            R.string.step_name_LongTPace
                    );
                    break;
                case Walk:
                    stepName = context.getResources().getString(
                            R.string.step_name_walk
                    );
                    break;
                case NoGoal:
                    // Only RUNWALK workouts call a goal-free step a run; a null type falls through
                    // to the no-goal name.
                    if(workOutType!=null && workOutType == WorkOutType.RUNWALK) {
                        stepName = context.getResources().getString(
                                R.string.step_name_run
                        );
                    } else {
                        stepName = context.getResources().getString(
                                R.string.step_name_nogoal
                        );
                    }
                    break;

            }
        }
        return stepName;
    }
}
