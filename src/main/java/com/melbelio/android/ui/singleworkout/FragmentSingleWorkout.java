/*
 * Shows the free workouts as swipeable category tabs loaded from the server. Each onStart sets the
 * title indicator's font, starts the spice manager on the activity and fires a
 * SingleWorkoutRequest. On success, updateUi builds a tab adapter from the result's categories and
 * binds it to the pager and the indicator. A failure is only logged, which leaves the pager as it
 * was. onStop asks the manager to stop before the fragment stops, so requests only run between
 * start and stop.
 */
package com.melbelio.android.ui.singleworkout;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;

import com.melbelio.android.R;
import com.melbelio.android.base.BaseFragment;
import com.melbelio.android.services.spice.JsonSpiceService;
import com.melbelio.dto.model.FreeWorkoutResults;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.viewpagerindicator.TitlePageIndicator;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.util.temp.Ln;

@EFragment(R.layout.activity_single_workout_main)
public class FragmentSingleWorkout extends BaseFragment {

    private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);

    @ViewById(R.id.pager)
    ViewPager mPager;

    @ViewById(R.id.indicator)
    TitlePageIndicator mIndicator;

    private FreeworkoutTabFragmentAdapter mAdapter;

    @Override
    public void onStart() {
        super.onStart();

        // The font is looked up by a name held in a string resource, as fonts/<name>.ttf under the
        // app's assets.
        final Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/" + getActivity().getString(R.string.font_primary_regular) + ".ttf");
        mIndicator.setTypeface(typeFace);

        spiceManager.start(getActivity());

        spiceManager.execute(new SingleWorkoutRequest(), new RequestListener<FreeWorkoutResults>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Ln.e("Error loading single workouts", spiceException);

            }

            @Override
            public void onRequestSuccess(FreeWorkoutResults result) {
                Ln.d("Loaded");
                updateUi(result);
            }
        });
    }


    private void updateUi(FreeWorkoutResults result){
        // Because onStart refetches every time, each successful load replaces the previous adapter
        // with a new one.
        mAdapter = new FreeworkoutTabFragmentAdapter(getChildFragmentManager(),result.getCategories());
        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }
}
