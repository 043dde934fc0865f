/*
 * Supplies the two graph pages of a view pager: page 0 is distance and page 1 is points. Both
 * pages share one TrainingPlan passed in through a setter. The underscore classes are the
 * AndroidAnnotations subclasses that bind each fragment's layout and views.
 */
package com.melbelio.android.ui.frontpage.graph;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melbelio.dto.model.TrainingPlan;

public class GraphPagerAdapter extends FragmentStatePagerAdapter {
    private final TrainingPlan trainingPlan;

    public GraphPagerAdapter(FragmentManager fm, TrainingPlan pTrainingPlan) {
        super(fm);
        trainingPlan = pTrainingPlan;
    }

    @Override
    public Fragment getItem(int position) {
        GraphSliderFragment slide = null;
            // Only positions 0 and 1 build a page; any other position returns null, which
            // getCount's value of 2 prevents.
            switch (position) {
                case 0:
                    slide = new GraphDistance_();
                    slide.setTrainingPlan(trainingPlan);
                    break;
                case 1:
                    slide = new GraphMotivationPoint_();
                    slide.setTrainingPlan(trainingPlan);
                    break;
            }

        return slide;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
