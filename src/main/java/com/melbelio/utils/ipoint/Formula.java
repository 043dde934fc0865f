package com.melbelio.utils.ipoint;

/**
 * Linear formula used both for vdot and pace calculations
 */
public class Formula {

    private double xVal;
    private double constant;

    public Formula(double xVal,double constant){
        this.xVal = xVal;
        this.constant = constant;
    }

    /**
     * Inverts calcPace's speed (km/h) = xVal * vdot + constant.
     */
    public Double calcVdotMax(double speedKmPrH) {
        return (speedKmPrH - constant) / xVal;
    }

    /**
     * Calculate pace returns seconds pr km
     */
    public double calcPace(double vdot)
    {
        // 3600 over a speed in km/h gives seconds per km.
        return (3600d / (xVal * vdot + constant));
    }
}
