/*
 * Converts a distance in metres to kilometres, or to miles for any non-Metric unit, and formats it
 * with two decimals; a null unit counts as Metric.
 */
package com.melbelio.utils.ipoint;

import com.melbelio.model.trainingprogram.enums.Unit;

import java.text.DecimalFormat;

public class DistanceUtils {

    private static final double mile = 1.609344;
    private static final DecimalFormat decimalFormatter2 = new DecimalFormat("0.00");

    public static double convertDistance(double distanceMeter, Unit measure) {
        double ret;
        if (measure == null || measure == Unit.Metric) {
            ret = distanceMeter / 1000;
        } else {
            // Kilometres divided by 1.609344 km per mile; e.g. 5000 m gives 5 / 1.609344 ≈ 3.11.
            ret = (distanceMeter / 1000) / mile;
        }
        return ret;
    }

    public static String getDistanceKm(double distanceMeter, Unit measure) {
        double distance = convertDistance(distanceMeter, measure);
        return decimalFormatter2.format(distance);
    }

}
