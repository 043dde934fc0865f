/*
 * Draws a bar chart of planned against achieved distance for each week of the training plan held
 * by the base fragment. When the fragment starts, each week's meters become kilometers in two
 * series, each with its own bar formatter. The nested formatter names the nested renderer, so the
 * plot builds that renderer for both series and the code can fetch it to set side-by-side bars.
 * The y axis top comes from the larger series, rounded to a multiple of ten so it lines up with
 * the ten-kilometer range step.
 */
package com.melbelio.android.ui.frontpage.graph;

import android.graphics.Color;
import android.graphics.Typeface;

import com.androidplot.Plot;
import com.androidplot.ui.SeriesRenderer;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.melbelio.android.R;
import com.melbelio.dto.model.TrainingPlan;
import com.melbelio.dto.model.WeekMobile;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_frontpage_graph_slide_page)
public class GraphDistance extends GraphSliderFragment {

    @Override
    public void onStart() {
        super.onStart();
        createGraph(trainingPlan);
    }

    private void createGraph(TrainingPlan trainingPlan) {
        List<Double> myPlanPoints = new ArrayList<>(trainingPlan.getWeeks().size());
        List<Double> myActionPoints = new ArrayList<>(trainingPlan.getWeeks().size());
        // Dividing by 1000.0 turns a week of 12500 meters into 12.5 km, and both lists keep the
        // plan's week order.
        for (WeekMobile week : trainingPlan.getWeeks()) {
            myPlanPoints.add((week.getDistancePlannedMeter() / 1000.0));
            myActionPoints.add((week.getDistanceAchievedMeter() / 1000.0));
        }

        // With Y_VALS_ONLY each value's list index becomes its x value, so week 0 is plotted at x
        // = 0.
        XYSeries configPlan =
                new SimpleXYSeries(myPlanPoints,
                        SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,
                        getActivity().getResources().getString(R.string.showcase_frontpage_graph_planned));
        MyBarFormatter plannedBarFormatter =
                new MyBarFormatter(
                        getResources().getColor(R.color.h2r_white),
                        Color.LTGRAY
                );
        XYSeries configAction =
                new SimpleXYSeries(myActionPoints,
                        SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,
                        getActivity().getResources().getString(R.string.showcase_frontpage_graph_achieved));
        MyBarFormatter achievedBarFormatter =
                new MyBarFormatter(
                        getResources().getColor(R.color.h2r_blue),
                        Color.LTGRAY);

        plot.addSeries(configPlan, plannedBarFormatter);
        plot.addSeries(configAction, achievedBarFormatter);
        // The renderer is looked up only after both addSeries calls, because the formatters report
        // MyBarRenderer as their renderer class; that is what lets this lookup and cast find it.
        MyBarRenderer renderer = (MyBarRenderer) plot.getRenderer(MyBarRenderer.class);
        // For each week, the planned and achieved bars are drawn next to each other, and their
        // width varies with the space available, keeping a gap of 4 between bars.
        renderer.setBarRenderStyle(BarRenderer.BarRenderStyle.SIDE_BY_SIDE);
        renderer.setBarWidthStyle(BarRenderer.BarWidthStyle.VARIABLE_WIDTH);
        renderer.setBarGap(4);
        plot.getBackgroundPaint().setColor(Color.TRANSPARENT);
        plot.setBorderStyle(Plot.BorderStyle.NONE, null, null);

        plot.getGraphWidget().getBackgroundPaint().setColor(Color.TRANSPARENT);
        plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.TRANSPARENT);

        plot.getGraphWidget().getRangeLabelPaint()
                .setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/"
                                + getActivity().getString(R.string.font_primary_regular) + ".ttf")
                );
        plot.getGraphWidget().getRangeOriginLabelPaint()
                .setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/"
                        + getActivity().getString(R.string.font_primary_regular) + ".ttf"));
        // Setting the domain paints to null leaves the x axis without week labels.
        plot.getGraphWidget().setDomainLabelPaint(null);
        plot.getGraphWidget().setDomainOriginLabelPaint(null);

        // Taking the larger of the two bounds keeps the taller series, planned or achieved, inside
        // the chart.
        Number max = Math.max(calcUpper(myActionPoints), calcUpper(myPlanPoints));
        plot.setRangeTopMin(max);
        // A range step of 10 matches calcUpper's multiples of ten, and the "#" format prints those
        // labels as whole numbers.
        plot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, 10);
        plot.setRangeValueFormat(new DecimalFormat("#"));
        plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 2);

        plot.setRangeLabel(getString(R.string.fragment_frontpage_graph_label_y));

        plot.getGraphWidget().setGridPaddingLeft(20);
        plot.getGraphWidget().setGridPaddingRight(20);
        // The legend gets a fixed absolute size of 50 high by 400 wide instead of sizing to its
        // contents.
        plot.getLegendWidget().setSize(
                new SizeMetrics(50, SizeLayoutType.ABSOLUTE, 400, SizeLayoutType.ABSOLUTE));
    }

    /**
     * Returns the next multiple of ten above the largest value. For a max of 23.4, (5 + 23.4) / 10
     * = 2.84 rounds to 3, giving 30. A max of exactly 20 gives 2.5, which rounds to 3 and also
     * gives 30. The max starts at 0, so an empty or all-zero list gives 10.
     */
    private double calcUpper(List<Double> points) {
        double max = 0;
        for (Double score : points) {
            max = Math.max(max, score);
        }
        return Math.round((5.0 + max) / 10.0) * 10.0;
    }

    class MyBarFormatter extends BarFormatter {
        public MyBarFormatter(int pFillColor, int pBorderColor) {
            super(pFillColor, pBorderColor);
        }

        @Override
        public Class<? extends SeriesRenderer> getRendererClass() {
            return MyBarRenderer.class;
        }

        @Override
        public SeriesRenderer getRendererInstance(XYPlot plot) {
            return new MyBarRenderer(plot);
        }
    }

    class MyBarRenderer extends BarRenderer<MyBarFormatter> {
        public MyBarRenderer(XYPlot plot) {
            super(plot);
        }
    }

}
