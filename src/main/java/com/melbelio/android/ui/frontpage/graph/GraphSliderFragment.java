/*
 * Holds the TrainingPlan for a graph slide and the plot that subclasses draw into from onStart,
 * after the views are bound. The plan arrives through setTrainingPlan. It is also saved to the
 * instance state and read back in onCreate, so a recreated fragment still has it.
 */
package com.melbelio.android.ui.frontpage.graph;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.androidplot.xy.XYPlot;
import com.melbelio.android.R;
import com.melbelio.android.widget.TypefaceTextView;
import com.melbelio.dto.model.TrainingPlan;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Base class the graph slides inherit from. Layout with a title, a subtitle and an XYPlot bound
 * by id.
 */
@EFragment(R.layout.fragment_frontpage_graph_slide_page)
public class GraphSliderFragment extends Fragment {

    @ViewById(R.id.fragment_frontpage_graph_title)
    TypefaceTextView title;

    @ViewById(R.id.fragment_frontpage_graph_subtitle)
    TypefaceTextView subTitle;

    @ViewById(R.id.mySimpleXYPlot)
    XYPlot plot;

    public static final String TRAININGPLAN = "trainingplan";
    TrainingPlan trainingPlan;

    public void setTrainingPlan(TrainingPlan mTrainingPlan) {
        trainingPlan = mTrainingPlan;
    }

    public TrainingPlan getTrainingPlan() {
        return trainingPlan;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start has no bundle, so the plan given by the setter is kept. It is replaced
        // only when a saved copy under TRAININGPLAN exists.
        if(savedInstanceState!=null
                && savedInstanceState.containsKey(TRAININGPLAN)) {
            trainingPlan = (TrainingPlan)savedInstanceState.getSerializable(TRAININGPLAN);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The plan is stored as Serializable under the same key that onCreate reads back.
        outState.putSerializable(TRAININGPLAN, trainingPlan);
        super.onSaveInstanceState(outState);
    }
}
