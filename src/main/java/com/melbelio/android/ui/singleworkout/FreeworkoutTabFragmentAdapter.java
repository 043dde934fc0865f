/*
 * Turns a list of workout categories into pager pages. Each position gets a list fragment of that
 * category's workouts and uses the category's name as its tab title.
 */
package com.melbelio.android.ui.singleworkout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melbelio.dto.model.FreeWorkoutCategory;

import java.util.List;

public class FreeworkoutTabFragmentAdapter  extends FragmentPagerAdapter {

    private List<FreeWorkoutCategory> freeWorkoutCategories;

    public FreeworkoutTabFragmentAdapter(FragmentManager fm, List<FreeWorkoutCategory> freeWorkoutCategories) {
        super(fm);
        this.freeWorkoutCategories = freeWorkoutCategories;
    }


    @Override
    public Fragment getItem(int position) {
        return SingleWorkoutListFragment.newInstance(freeWorkoutCategories.get(position).getWorkouts());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return freeWorkoutCategories.get(position).getName();
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager has no position to ask getItem or
        // getPageTitle for.
        return freeWorkoutCategories != null? freeWorkoutCategories.size() : 0;
    }


}
