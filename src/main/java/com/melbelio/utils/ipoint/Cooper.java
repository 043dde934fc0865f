package com.melbelio.utils.ipoint;

public class Cooper {

    public static int calculate10K(double distance) {
        double ddistance = distance; // in metre
        double q2 = (((ddistance / 1000) * 5) - 2.9844) / 0.2462;
        double q3 = (0.2437 * q2) + 2.2566;
        double d = (3600 / q3) * 10;
        double q5 = 0.0197 * ddistance - 10.617;
        double q6 = 0.2437 * q5 + 2.2566;
        // 10K seconds from speed q6 in km/h; 3000 m gives about 2558.
        double res = (3600.0 / q6) * 10;
        return (int) res;
    }

    public static double calculateCooperDistanceFrom10k(double timeInSeconds) {
        // Roughly inverts calculate10K: 2558 s gives back about 3000 m.
        double res = (36000d / timeInSeconds + 0.3307629) / 0.00480089;
        return res;
    }
}
