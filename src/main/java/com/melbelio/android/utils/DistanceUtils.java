/*
 * Formats distances and plain numbers as strings with fixed decimals, converting metres to
 * kilometres by dividing by 1000; every method shares the two static DecimalFormat instances.
 */
package com.melbelio.android.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DistanceUtils {
    /**
     * The 0.00 pattern always prints two decimals with the default locale's symbols, so 1234 m
     * becomes 1.23 and 1000 m becomes 1.00; getDistanceInKm2Decimal gives the same output as
     * getDistanceInKm.
     */
    public static final NumberFormat nf2 = new DecimalFormat("0.00");

    public static final DecimalFormat nf1 = new DecimalFormat("0.0");

    static {
        nf2.setMaximumFractionDigits(2);
        nf1.setMaximumFractionDigits(1);
    }


    public static String getDistanceInKm(double distanceInMeter) {
        return nf2.format(distanceInMeter / 1e3);
    }

    public static String getDistanceInKm1Decimal(double distanceInMeter){
        return nf1.format(distanceInMeter / 1e3);
    }

    public static String formatNumber1Digits(double value) {
        return nf1.format(value);
    }

    public static String formatNumber2Digits(double value) {
        return nf2.format(value);
    }


    public static String getDistanceInKm2Decimal(double distanceInMeter) {
        return formatNumber2Digits(distanceInMeter / 1e3);
    }
}
