/*
 * Converts a distance in metres into a 10 km time in whole seconds, and a 10 km time back into a
 * distance, using fixed coefficients.
 */
package com.melbelio.utils.ipoint;

public class Cooper {

    public static int calculate10K(double distance) {
        // distance in metre
        double q5 = 0.0197 * distance - 10.617;
        double q6 = 0.2437 * q5 + 2.2566;
        double res = (3600.0 / q6) * 10;
        return (int) res;
    }

    public static double calculateCooperDistanceFrom10k(double timeInSeconds) {
        double res = (36000d / timeInSeconds + 0.3307629) / 0.00480089;
        return res;
    }
}
