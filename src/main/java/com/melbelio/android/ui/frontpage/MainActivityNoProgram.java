/*
 * Front-page fragment for a user without a training plan: it greets the user by first name and
 * offers ways to start. "Just run" opens tracking preferences, and the single-workout button swaps
 * in a single-workout fragment. Each goal button fetches the training-program category list
 * through the SpiceManager, finds the category for that goal and opens level selection with it.
 * The SpiceManager is started in onStart and stopped in onStop, so requests are only issued from
 * clicks made while the fragment is started.
 */
package com.melbelio.android.ui.frontpage;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.melbelio.android.R;
import com.melbelio.android.base.BaseFragment;
import com.melbelio.android.services.spice.JsonSpiceService;
import com.melbelio.android.ui.select.ActivityProgramSelectLevel_;
import com.melbelio.android.ui.singleworkout.FragmentSingleWorkout;
import com.melbelio.android.ui.singleworkout.FragmentSingleWorkout_;
import com.melbelio.android.ui.tracking.TrackingSelectPreferences_;
import com.melbelio.dto.model.TrainingProgramCategory;
import com.melbelio.dto.model.TrainingProgramCategoryResults;
import com.melbelio.model.trainingprogram.enums.GoalDistances;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.Locale;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

import roboguice.util.temp.Ln;

@EFragment(R.layout.fragment_main_no_program)
public class MainActivityNoProgram extends BaseFragment {

    @ViewById(R.id.frontpage_fullname)
    TextView fullname;
    /**
     * Hidden in onStart when the device language is English.
     */
    @ViewById(R.id.select_program_maintain)
    LinearLayout maintain;

    /**
     * Bound to JsonSpiceService and started and stopped with the fragment, so execute calls made
     * from click handlers run against a started manager.
     */
    SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);
    /**
     * Holds the last successful category result; it is only assigned in onRequestSuccess, and
     * findCategory reads it, so it must be set before that call.
     */
    private TrainingProgramCategoryResults trainingProgramCategories;

    @Override
    public void onStart() {
        super.onStart();
        // StringUtils.equals is null-safe. INVISIBLE keeps the row's layout space, whereas GONE
        // would collapse it.
        if (StringUtils.equals(Locale.getDefault().getLanguage(), "en")) {
            maintain.setVisibility(LinearLayout.INVISIBLE);
        }
        // Must run before any click handler calls execute on the manager.
        spiceManager.start(getActivity());
        fullname.setText(getLoggedInUser().getFirstName());
    }

    @Override
    public void onStop() {
        // Paired with start in onStart, and called before super.onStop.
        spiceManager.shouldStop();
        super.onStop();
    }

    @Click(R.id.select_program_just_run)
    public void justRun() {
        startActivity(new Intent(getActivity(), TrackingSelectPreferences_.class));
    }

    /**
     * Each goal button maps to one GoalDistances value: 21K is HalfMarathon and 42K is
     * FullMarathon.
     */
    @Click(R.id.select_program_distance_5k)
    public void select5K() {
        startProgramSelection(GoalDistances.Km5);
    }

    @Click(R.id.select_program_distance_10k)
    public void select10K() {
        startProgramSelection(GoalDistances.Km10);
    }

    @Click(R.id.select_program_distance_21k)
    public void select21K() {
        startProgramSelection(GoalDistances.HalfMarathon);
    }

    @Click(R.id.select_program_distance_42k)
    public void select42K() {
        startProgramSelection(GoalDistances.FullMarathon);
    }

    @Click(R.id.select_program_beginner)
    public void selectBeginner() {
        startProgramSelection(GoalDistances.Beginner);
    }

    @Click(R.id.select_program_maintain)
    public void selectMaintain() {
        startProgramSelection(GoalDistances.Maintain);
    }

    /**
     * Every goal uses the same request, cache key and one-week expiry, so after one success the
     * category list can come from the RoboSpice cache for a week. The goal is captured as final so
     * the listener can look it up when the result arrives.
     */
    private void startProgramSelection(final GoalDistances goal) {
        // Turned off again in both the failure and success callbacks.
        getActivity().setProgressBarIndeterminate(true);
        spiceManager.execute(new CategoryRequest(), "trainin-plan-category", DurationInMillis.ONE_WEEK, new RequestListener<TrainingProgramCategoryResults>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // The failure is logged to Crashlytics, and the user sees a generic network error
                // toast.
                Crashlytics.logException(spiceException);
                getActivity().setProgressBarIndeterminate(false);
                Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestSuccess(TrainingProgramCategoryResults trainingProgramCategoryResults) {
                getActivity().setProgressBarIndeterminate(false);
                Ln.d("Go results");
                // Stored before findCategory is called, because findCategory reads the field
                // rather than the callback argument.
                trainingProgramCategories = trainingProgramCategoryResults;
                TrainingProgramCategory trainingProgramCategory = findCategory(goal);
                // Null means no category matched this goal; the user gets a toast and no activity
                // is started.
                if (trainingProgramCategory == null) {
                    Toast.makeText(getActivity(), getString(R.string.select_program_no_plans), Toast.LENGTH_LONG).show();
                    return;
                }
                long categoryId = trainingProgramCategory.getId();
                Intent intent = new Intent(getActivity(), ActivityProgramSelectLevel_.class);
                // The level-selection activity receives the category id (a long) and its display
                // name under these two extra keys.
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("trainingProgramCategory", trainingProgramCategory.getName());
                startActivity(intent);
            }
        });
    }

    /**
     * Linear scan with enum identity comparison; the first match wins, and null is returned when
     * none matches. It relies on trainingProgramCategories having been set by a successful
     * request.
     */
    private TrainingProgramCategory findCategory(final GoalDistances goalDistances) {
        for (TrainingProgramCategory category : trainingProgramCategories.getCategories()) {
            if (category.getCategory() == goalDistances) {
                return category;
            }
        }
        return null;
    }

    @Click(R.id.frontpage_no_plan_single_workout)
    public void singleWorkoutClicked() {
        // Replaces the hosting activity's content_frame and adds the change to the back stack, so
        // Back returns to this fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        FragmentSingleWorkout singleWorkoutFragment = new FragmentSingleWorkout_();
        fragmentTransaction.replace(R.id.content_frame, singleWorkoutFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Static nested class, so the queued request holds no reference to the fragment. RestTemplate
     * deserializes the GET response into TrainingProgramCategoryResults.
     */
    private static class CategoryRequest extends SpringAndroidSpiceRequest<TrainingProgramCategoryResults> {

        public CategoryRequest() {
            super(TrainingProgramCategoryResults.class);
        }

        @Override
        public TrainingProgramCategoryResults loadDataFromNetwork() throws Exception {
            // Parsed and rebuilt with no query parameters added, so the URL string comes out
            // unchanged.
            Uri.Builder uriBuilder = Uri.parse("http://www.training-plans.example/mtd/rest/v1/trainingplans/categories").buildUpon();
            String url = uriBuilder.build().toString();
            return getRestTemplate().getForObject(url, TrainingProgramCategoryResults.class);
        }
    }
}
