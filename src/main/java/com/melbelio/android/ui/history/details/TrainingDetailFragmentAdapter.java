/*
 * Pager adapter for the training detail tabs: it reports no pages until updateWithTrainingInfo
 * supplies a training, then one page per tab title, each page fragment built from that training.
 */
package com.melbelio.android.ui.history.details;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melbelio.android.R;
import com.melbelio.dto.model.TrainingMobile;

public class TrainingDetailFragmentAdapter extends FragmentPagerAdapter {


    /**
     * Zero keeps the pager empty until data arrives.
     */
    private int count = 0;
    private final Context ctx;
    private String[] titles;
    private Fragment[] frags;
    private TrainingMobile trainingMobile;

    public TrainingDetailFragmentAdapter(FragmentManager fm, Context applicationContext) {
        super(fm);
        ctx = applicationContext;
        titles = ctx.getResources().getStringArray(R.array.training_detail_tabs);
        frags = new Fragment[titles.length];

    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0, 1 and 2 map to the overview, lap and result pages; any other position gives
        // null.
        return position == 0 ? TrainingOverviewFragment.newInstance( trainingMobile) : position == 1 ? TrainingDetailLapFragment.newInstance(trainingMobile) : position == 2 ? TrainingDetailResultFragment.newInstance(trainingMobile) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return count ;
    }

    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    public void updateWithTrainingInfo(TrainingMobile trainingMobile) {

        this.trainingMobile = trainingMobile;
        // setCount notifies the pager, which then asks getItem for its pages.
        setCount(titles.length);

    }
}
