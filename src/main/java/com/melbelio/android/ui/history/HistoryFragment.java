/*
 * Loads the person's trainings through RoboSpice while the fragment is started. The request runs
 * once on each onStart and may be served from a one-minute cache. On success the results are
 * copied, sorted newest first and shown in a two-line list, with an empty view when nothing
 * arrives. A tapped row opens the detail screen with that training's id.
 */
package com.melbelio.android.ui.history;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.melbelio.android.R;
import com.melbelio.android.base.BaseFragment;
import com.melbelio.android.services.spice.JsonSpiceService;
import com.melbelio.android.ui.history.details.TrainingDetailFragment_;
import com.melbelio.android.utils.DistanceUtils;
import com.melbelio.android.utils.TimeUtils;
import com.melbelio.dto.model.TrainingWorkout;
import com.melbelio.dto.model.TrainingWorkoutResult;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * The person's trainings, newest first: date, distance, time and score. A training opens its
 * details.
 */
@EFragment(R.layout.fragment_history)
public class HistoryFragment extends BaseFragment {

    @ViewById(R.id.history_list)
    ListView historyList;

    @ViewById(R.id.history_empty)
    TextView emptyView;

    /**
     * Bound to JsonSpiceService, so requests carry the credentials and user agent that service
     * adds.
     */
    private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);

    @Override
    public void onStart() {
        super.onStart();
        // Started here and stopped in onStop, so requests only run while the fragment is visible.
        spiceManager.start(getActivity());
        historyList.setEmptyView(emptyView);
        TrainingsRequest request = new TrainingsRequest(getLoggedInUser().getId());
        // A cached result under this person's key that is younger than a minute is reused instead
        // of fetching again.
        spiceManager.execute(request, request.createCacheKey(), DurationInMillis.ONE_MINUTE, new RequestListener<TrainingWorkoutResult>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A failure is only reported to Crashlytics, and the list keeps whatever it showed
                // before.
                Crashlytics.logException(spiceException);
            }

            @Override
            public void onRequestSuccess(TrainingWorkoutResult result) {
                // Null results are turned into an empty list, which shows the empty view.
                showTrainings(result.getResults() != null ? result.getResults() : new ArrayList<TrainingWorkout>());
            }
        });
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    private void showTrainings(List<TrainingWorkout> trainings) {
        // Sorting a copy leaves the result's own list in its original order.
        List<TrainingWorkout> newestFirst = new ArrayList<TrainingWorkout>(trainings);
        Collections.sort(newestFirst, new Comparator<TrainingWorkout>() {
            @Override
            public int compare(TrainingWorkout a, TrainingWorkout b) {
                // Comparing b to a puts later dates first.
                return b.getDate().compareTo(a.getDate());
            }
        });
        // text1 is the field the parent adapter fills; getView then overwrites both text fields
        // itself.
        historyList.setAdapter(new ArrayAdapter<TrainingWorkout>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, newestFirst) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                TrainingWorkout training = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(DateUtils.formatDateTime(getContext(), training.getDate().getTime(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH));
                ((TextView) row.findViewById(android.R.id.text2)).setText(getString(R.string.history_row,
                        DistanceUtils.getDistanceInKm(training.getDistance()), TimeUtils.convertSecondsToHourMinuteAndSecondString(training.getSeconds()),
                        training.getScore() != null ? training.getScore() : 0));
                return row;
            }
        });
    }

    @ItemClick(R.id.history_list)
    void trainingClicked(TrainingWorkout training) {
        Intent intent = new Intent(getActivity(), TrainingDetailFragment_.class);
        // The detail screen reads the training id from this key.
        intent.putExtra("SELECTED_TRAINING_ID", training.getTrainingId());
        startActivity(intent);
    }
}
