/*
 * Loads one training program category from the server and lists its programs so the user can pick
 * one, then opens ActivityProgramChooseEndDate_ with that pick. onStart starts the SpiceManager,
 * shows the title bar spinner and runs TrainingPlanCategoryRequest. The listener fills the list on
 * success or shows a network error toast on failure, and hides the spinner in both cases. onStop
 * stops the manager, so each visible period runs its own request, which may be answered from the
 * one-day cache.
 */
package com.melbelio.android.ui.select;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melbelio.android.R;
import com.melbelio.android.analytics.AnalyticsUtil;
import com.melbelio.android.base.BaseActionBarActivity;
import com.melbelio.android.services.spice.JsonSpiceService;
import com.melbelio.dto.model.TrainingProgramCategory;
import com.melbelio.dto.model.TrainingProgramMobile;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import roboguice.util.temp.Ln;

@EActivity(R.layout.activity_program_select_plan)
public class ActivityProgramSelectPlan extends BaseActionBarActivity {

    @ViewById(R.id.no_plans_in_cat)
    LinearLayout noplans;

    @ViewById(R.id.activity_program_select_plan_list)
    ListView trainingPlanList;

    private int level;
    private int time5K;

    private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The indeterminate progress feature has to be requested before content is set on the
        // window, so it is done here rather than in onStart.
        super.onCreate(savedInstanceState);
        // Enables the indeterminate progress indicator
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    }

    @Override
    public void onStart() {
        super.onStart();

        setProgressBarIndeterminateVisibility(true);

        String trainingProgramCategoryName = getIntent().getStringExtra("trainingProgramCategory");

        setActionBarTitle(trainingProgramCategoryName);
        setActionBarSubtitle(getString(R.string.training_program_select_plan_actiobar_subtitle));

        // Both values come from ActivityProgramSelectLevel, and -1 marks a missing extra. time5K
        // is forwarded unchanged when a plan is clicked.
        level = getIntent().getIntExtra("program_level", -1);
        time5K = getIntent().getIntExtra("5ktime", -1);

        spiceManager.start(this);

        TrainingPlanCategoryRequest request = new TrainingPlanCategoryRequest(
                getIntent().getLongExtra("categoryId", -1));
        // The result is cached under the category id as text for one day, so reopening the same
        // category within that time can skip the network. A missing categoryId gives the key "-1".
        spiceManager.execute(request, request.getCacheKey(), DurationInMillis.ONE_DAY, new
                RequestListener<TrainingProgramCategory>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        Ln.e("Error while retreiving categories: ", spiceException);
                        setProgressBarIndeterminateVisibility(false);
                        Toast.makeText(ActivityProgramSelectPlan.this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRequestSuccess(final TrainingProgramCategory trainingProgramCategory) {
                        updateUi(trainingProgramCategory);
                        setProgressBarIndeterminateVisibility(false);
                    }
                });


    }

    private void updateUi(TrainingProgramCategory trainingProgramCategory) {
        // The programs are copied into a fresh list that the adapter then holds, leaving the
        // category's own list untouched.
        List<TrainingProgramMobile> selectablePrograms = new ArrayList<TrainingProgramMobile>();

        for (TrainingProgramMobile plan : trainingProgramCategory.getTrainingPrograms()) {
            selectablePrograms.add(plan);
        }

        CategoryArrayAdapter adapter = new CategoryArrayAdapter(this, getSupportFragmentManager(), selectablePrograms);
        trainingPlanList.setAdapter(adapter);

        // When the category has no programs, the noplans layout is shown instead of the list.
        trainingPlanList.setEmptyView(noplans);

        trainingPlanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                TrainingProgramMobile trainingProgramMobile = (TrainingProgramMobile) parent.getItemAtPosition(position);

                AnalyticsUtil.trackProgramOrder(ActivityProgramSelectPlan.this, "Select Plan", trainingProgramMobile.getSkuId());

                // The "5ktime" and "trainingplan" keys are the ones ActivityProgramChooseEndDate
                // reads. The program travels as a Serializable extra and is cast back there.
                Intent intent = new Intent(ActivityProgramSelectPlan.this, ActivityProgramChooseEndDate_.class);
                intent.putExtra("5ktime", time5K);
                intent.putExtra("trainingplan", trainingProgramMobile);
                startActivity(intent);

            }

        });
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }


    /**
     * GET request for a single category. RestTemplate fills the {categoryId} placeholder from the
     * last argument, so id 42 requests a path ending in /categories/42.
     * ActivityProgramChooseEndDate POSTs to the same URL template to create a program.
     */
    private static class TrainingPlanCategoryRequest extends SpringAndroidSpiceRequest<TrainingProgramCategory> {

        private final long categoryId;

        public TrainingPlanCategoryRequest(long categoryId) {
            super(TrainingProgramCategory.class);
            this.categoryId = categoryId;
        }

        @Override
        public TrainingProgramCategory loadDataFromNetwork() throws Exception {
            Uri.Builder uriBuilder = Uri.parse("http://www.running-plans.example/mtd/rest/v1/trainingplans/categories/{categoryId}")
                    .buildUpon();

            String fullUrl = uriBuilder.build().toString();
            return getRestTemplate().getForObject(fullUrl, TrainingProgramCategory.class, categoryId);
        }

        /**
         * The key is the id as text, so 42 gives "42" and each category gets its own cache entry.
         */
        public String getCacheKey() {
            return "" + categoryId;
        }


    }


}
