/*
 * Draws two line-and-point series of planned and scored points per week for the plan held by the
 * base fragment, built each time the fragment starts. Each series gets a formatter configured from
 * an XML resource and labelled at every point. The y axis top is set from the planned values
 * rounded up to a hundred. The legend and x-axis labels are removed, and the range labels use the
 * app's primary font.
 */
package com.melbelio.android.ui.frontpage.graph;

import android.graphics.Color;
import android.graphics.Typeface;

import com.androidplot.Plot;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYSeries;
import com.melbelio.android.R;
import com.melbelio.dto.model.TrainingPlan;
import com.melbelio.dto.model.WeekMobile;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_frontpage_graph_slide_page)
public class GraphMotivationPoint extends GraphSliderFragment {

    @Override
    public void onStart() {
        super.onStart();
        createBar(trainingPlan);
    }

    private void createBar(TrainingPlan trainingPlan) {
        List<Integer> myPointsPlan = new ArrayList<>(trainingPlan.getWeeks().size());
        List<Integer> myPointsAchieved = new ArrayList<>(trainingPlan.getWeeks().size());
        for (WeekMobile week : trainingPlan.getWeeks()) {
            myPointsPlan.add(week.getiPointPlanned());
            myPointsAchieved.add(week.getiPointScored());
        }

        // Y_VALS_ONLY plots each value at its list index, so x is the week's position in the plan.
        XYSeries plannedSeries = new SimpleXYSeries(myPointsPlan, SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "Planned");

        XYSeries achievedSeries = new SimpleXYSeries(myPointsAchieved, SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "Achieved");

        // Setup our Line with the format settings
        LineAndPointFormatter formatPlanned =
                new LineAndPointFormatter();
        // The point label formatter prints each point's value beside it, and configure then
        // applies the styling from the XML resource.
        formatPlanned.setPointLabelFormatter(new PointLabelFormatter());
        formatPlanned.configure(getActivity(), R.xml.line_point_formatter_planned);

        plot.addSeries(plannedSeries, formatPlanned);
        // Only the planned values set this minimum top; the achieved series is not part of the
        // calculation.
        plot.setRangeTopMin(calcUpper(myPointsPlan) );

        LineAndPointFormatter formatAchieved =
                new LineAndPointFormatter();
        formatAchieved.setPointLabelFormatter(new PointLabelFormatter());
        formatAchieved.configure(getActivity(), R.xml.line_point_formatter_achieved);
        plot.addSeries(achievedSeries, formatAchieved);

        plot.getBackgroundPaint().setColor(Color.TRANSPARENT);
        plot.setBorderStyle(Plot.BorderStyle.NONE, null, null);

        plot.getGraphWidget().getBackgroundPaint().setColor(Color.TRANSPARENT);
        plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.TRANSPARENT);
        // With four ticks per domain label and three per range label (set below), not every grid
        // line gets a label.
        plot.getGraphWidget().setTicksPerDomainLabel(4);


        // Removing the legend from the layout manager frees its space for the graph.
        plot.getLayoutManager().remove(plot.getLegendWidget());
        plot.getGraphWidget().setDomainLabelPaint(null);
        plot.getGraphWidget().setDomainOriginLabelPaint(null);
        plot.getGraphWidget().getRangeLabelPaint()
                .setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/"
                                + getActivity().getString(R.string.font_primary_regular) + ".ttf")
                );
        plot.getGraphWidget().getRangeOriginLabelPaint()
                .setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/"
                        + getActivity().getString(R.string.font_primary_regular) + ".ttf"));
        plot.setTicksPerRangeLabel(3);
        plot.setRangeLabel(getString(R.string.fragment_main_withprogram_weekly_score));
    }

    /**
     * Rounds the largest value up to a whole hundred. For example, 230 gives 2.3, ceil 3, so 300,
     * while exactly 200 stays 200. An empty list, or one with no positive value, gives 0.
     */
    private Number calcUpper(List<Integer> myPointsPlan) {
        int max = 0;
        for ( Integer point : myPointsPlan ) {
            max = Math.max(max, point);
        }
        return (int) (Math.ceil(max / 100.0) * 100);
    }

}
