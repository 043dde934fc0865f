/*
 * Derives a VDOT value from a race distance and time, and turns a VDOT back into paces in seconds
 * per km, race times and ipoint scores. Both directions go through Formula objects in maps keyed
 * by race distance or by PaceType. The static formulaToUse picks which of two map sets is read; it
 * starts as Nolan and is never reassigned here. calcMarathonTime, calcHalfMarathonTime,
 * calc10KTime and calc5kTime carry their own Nolan coefficients and return null under any other
 * setting.
 */
package com.melbelio.utils.ipoint;

import com.melbelio.model.trainingprogram.enums.Target;

import java.util.HashMap;
import java.util.Map;

public class IPoint {

    private enum FormulaCreatorType {
        Nolan,
        JD
    }

    /**
     * Read by every map lookup; under Nolan the race-time methods below repeat the nolanformulas
     * coefficients for 5000, 10000, 21097 and 42195 m.
     */
    private static IPoint.FormulaCreatorType formulaToUse = IPoint.FormulaCreatorType.Nolan;

    /**
     * Calculate the vdot value based on the best performanced distance and time
     *
     * @param performDistInSeconds time in seconds
     * @param performDistanceMeter distance in meter
     */
    public static Double calculateVDotMax(double performDistInSeconds, double performDistanceMeter)
    {
        // The distance is rounded down to a tabulated race distance to choose the formula, while
        // speed uses the real distance; e.g. 14400 m in 3600 s picks the 10000 entry at 14.4 km/h,
        // and Nolan gives (14.4 - 2.176232) / 0.244795 ≈ 49.9.
        Integer calcDist = 0;
        if (performDistanceMeter >= 42195)
        {
            calcDist = 42195;
        }
        else
        if (performDistanceMeter >= 21097)
        {
            calcDist = 21097;
        }
        else if (performDistanceMeter >= 10000)
        {
            calcDist = 10000;
        }
        else if (performDistanceMeter >= 5000)
        {
            calcDist = 5000;
        }
        else if (performDistanceMeter >= 3000)
        {
            calcDist = 3000;
        }
        else if (performDistanceMeter >= 1500)
        {
            calcDist = 1500;
        }
        else
        {
            // Distances under 1500 m return 0 rather than null.
            return 0d;
        }

        double speed = (performDistanceMeter / 1000d) / performDistInSeconds * 3600;
        Formula formula = null;
        if (formulaToUse == FormulaCreatorType.Nolan)
        {
            formula = nolanformulas.get(calcDist);
            return formula.calcVdotMax(speed);
        }
        else if (formulaToUse == FormulaCreatorType.JD)
        {
            formula = formulas.get(calcDist);
            return formula.calcVdotMax(speed);
        }
        return null;
    }

    /**
     * Scales the predicted time of the largest race distance not above the given one by the
     * integer quotient; e.g. 30000 m gives the half-marathon time once, 84390 m gives the marathon
     * time twice, and anything under 5000 m gives 0.
     */
    public static Integer calculateTrainingTimeByVdot(int trainingDistanceMeter, double vdot)
    {
        if (trainingDistanceMeter >= 42195)
        {
            return calcMarathonTime(vdot) * (trainingDistanceMeter / 42195);
        }
        else if (trainingDistanceMeter >= 21097)
        {
            return calcHalfMarathonTime(vdot) * (trainingDistanceMeter / 21097);
        }
        else if (trainingDistanceMeter >= 10000)
        {
            return calc10KTime(vdot) * (trainingDistanceMeter / 10000);
        }
        else if (trainingDistanceMeter >= 5000)
        {
            return calc5kTime(vdot) * (trainingDistanceMeter / 5000);
        }
        else
        return 0;
    }

    public enum PaceType
    {
        EPace,
        MPace,
        LongTPace,
        TPace,
        RPace,
        IPace
    }


    /**
     * JD set, keyed by race distance in metres; each Formula relates speed in km/h to VDOT.
     */
    static Map<Integer, Formula> formulas = new HashMap<Integer, Formula>() {{
        put(1500, new Formula(0.2911, 2.045));
        put(3000, new Formula(0.270693, 2.010166));
        put(5000, new Formula(0.2546, 2.2628));
        put(10000, new Formula(0.2437, 2.2566));
        put(21097, new Formula(0.2355, 2.0047));
        put(42195, new Formula(0.2211, 2.1847));
    }};
    /**
     * Nolan set, read by default; its 1500, 3000 and 5000 m entries equal the JD ones.
     */
    static Map<Integer, Formula> nolanformulas = new HashMap<Integer, Formula>() {{
        put(1500, new Formula(0.2911, 2.045));
        put(3000, new Formula(0.270693, 2.010166));
        put(5000, new Formula(0.2546, 2.2628));
        put(10000, new Formula(0.244795, 2.176232));
        put(21097, new Formula(0.233535, 2.075578));
        put(42195, new Formula(0.229119, 1.414661));
    }};
    /**
     * Each pace Formula gives km/h as xVal * vdot + constant, which Formula.calcPace turns into
     * seconds per km; in this map TPace and LongTPace share coefficients, unlike in the Nolan map
     * below.
     */
    static Map<PaceType, Formula> paceformulas = new HashMap<PaceType, Formula>() {{
        put(PaceType.EPace, new Formula(0.1784, 2.3628));
        put(PaceType.MPace, new Formula(0.2217, 2.1610));
        put(PaceType.TPace, new Formula(0.2235, 2.8504));
        put(PaceType.LongTPace, new Formula(0.2235, 2.8504));
        put(PaceType.IPace, new Formula(0.2462, 2.9844));
        put(PaceType.RPace, new Formula(0.2858, 2.1169));
    }};

    static Map<PaceType, Formula> nolanpaceformulas = new HashMap<PaceType, Formula>() {{
        put(PaceType.EPace, new Formula(0.236815, 1.292599));
        put(PaceType.MPace, new Formula(0.217296, 2.795514));
        put(PaceType.TPace, new Formula(0.231541, 3.581589));
        put(PaceType.LongTPace, new Formula(0.224843, 3.133329));
        put(PaceType.IPace, new Formula(0.243175, 4.219225));
        put(PaceType.RPace, new Formula(0.276875, 3.749693));
    }};

    /**
     * Metres per second from the pace plus extraSpeed seconds; e.g. a pace of 300 s with
     * extraSpeed 0 gives 3.33. A target that getPace maps to null makes the unboxing throw.
     */
    public static Double getSpeed(Target targetType, double vdot, long extraSpeed) {
        return 1000d / (getPace(targetType, vdot, 0) + extraSpeed);
    }

    public static Double getPace(Target targetType, double vdot, double windowSize) {
        // Seconds per km, or null for a null target or for one matching no branch.
        Double pace = null;
        if (targetType != null) {
            if (targetType.isWarmUp()) {
                pace = calcEasyPace(vdot);
            } else if (targetType.isWalk()) {
                // Walking is a fixed 660 s per km whatever the vdot.
                pace = 11d * 60d;
            } else if (targetType.isEPace()) {
                pace = calcEasyPace(vdot);
            } else if (targetType.isIPace()) {
                pace = calcIntervalPace(vdot);
            } else if (targetType.isRPace()) {
                pace = calcRepetitionPace(vdot);
            } else if (targetType.isTPace()) {
                pace = calcThresholdPace(vdot);
            } else if (targetType.isLongTPace()) {
                pace = calcLongThresholdPace(vdot);
            } else if (targetType.isMPace()) {
                pace = calcMarathonPace(vdot);
            } else if (targetType.isNoGoal()) {
                pace = calcEasyPace(vdot);
            }

            if (pace != null) {
                // e.g. an easy pace of 300 s with windowSize 10 becomes 305 s.
                pace += windowSize / 2d;
            }
        }
        return pace;
    }

    /**
     * Unlike getPace, warm-up, walk and no-goal targets give 0 here, and a null target or vdot
     * throws.
     */
    public static Double calcPace(Target target, Double vdot)
    {
        return target.isEPace() ? calcEasyPace(vdot) :
               target.isMPace() ? calcMarathonPace(vdot) :
               target.isTPace() ? calcThresholdPace(vdot) :
               target.isLongTPace() ? calcLongThresholdPace(vdot) :
               target.isIPace() ? calcIntervalPace(vdot) :
               target.isRPace() ? calcRepetitionPace(vdot) : 0d;
    }

    public static String getPaceAsString(Target targetType, Double vdot, String pace) {

        // Gives the pace and the pace plus 10 s, e.g. 300 s as "5:00 - 5:10"; Rest returns the
        // pace argument unchanged, while no-goal, warm-up, walk, an unmatched target or a
        // non-positive pace give an empty string.
        if (targetType != Target.Rest) {
            if (targetType.isNoGoal()) {
                pace = "";
            } else if (targetType.isWarmUp()) {
                pace = "";
            } else {
                double windowSize = 10d;
                Double speed = getPace(targetType, vdot, 0d);


                if (speed != null && speed > 0) {
                    if (targetType.isWalk())
                    {
                        pace = "";
                    } else
                    {
                        String from = TimeUtil.getPace(speed + windowSize);
                        String to = TimeUtil.getPace(speed);
                        pace = to + " - " + from;
                    }

                } else {
                    pace = "";
                }
            }
        }

        return pace;
    }
    /**
     * e.g. Nolan TPace at vdot 50 is 3600 / (0.231541 * 50 + 3.581589) ≈ 237.5 s per km, about
     * 3:57.
     */
    public static double calcPace(PaceType paceType, double vdot)
    {
        if (formulaToUse == FormulaCreatorType.Nolan)
        {
            return nolanpaceformulas.get(paceType).calcPace(vdot);
        }
        else
            if (formulaToUse == FormulaCreatorType.JD)
            {
                return paceformulas.get(paceType).calcPace(vdot);
            }
            return 0d;
    }

    //    VO2 = -4.6 + 0.182258 * V + 0.000104 * V^2
    public static Double calcVdotAtSpeed(double speed) {
        // Speed is in metres per minute; e.g. 200 m/min gives -4.6 + 36.45 + 4.16 ≈ 36.0.
        return -4.6 + 0.182258 * speed + Math.pow(speed, 2) * 0.000104;
    }

    public static Double calcVdotAtSpeedKm(double speed) {
        // Reads speed as km/h and converts it to metres per minute; e.g. 12 km/h becomes 200.
        double mpk = (1000 * speed) / 60d;
        return calcVdotAtSpeed(mpk);
    }

    // Ipoint = 1.0613 × (r)^3.8278.
    public static double calcIpointsPrMin(Double vDotMax, Double vDot) {
        // r is vDot / vDotMax; at r = 1 a minute earns 1.0613 points, and at r = 0.8 about 0.45.
        return 1.0613 * Math.pow(vDot / vDotMax, 3.8278);
    }

    public static double calcIpointsPrMinAtSpeed(Double vDotMax, Double speed)
    {
        Double vdot = calcVdotAtSpeed(speed);
        double ret = 0;
        // Speeds whose VDOT is zero or below earn nothing.
        if (vdot > 0)
        {
            ret = calcIpointsPrMin(vDotMax, vdot);
        }
        return ret;
    }
    /**
     * @param vDotMax      vdotMax
     * @param distanceMeter in Meter
     * @param time         in seconds
     */
    public static double calcIPointsPrDistance(double vDotMax, double distanceMeter, double time) {
        double ipoints = 0d;
        if (time > 0 && distanceMeter > 0) {
            // Metres per minute, then points per minute times minutes; e.g. 5000 m in 1500 s is
            // 200 m/min (VDOT ≈ 36.0) for 25 min, and with vDotMax 45 that is about 11.3 points.
            double speed = distanceMeter / time * 60d;
            ipoints = calcIpointsPrMinAtSpeed(vDotMax, speed) * time / 60d;
        }
        return ipoints;
    }

    public static Double calcEasyPace(Double vDotMax) {
        // These wrappers each pass the argument to calcPace(PaceType, double), so a null argument
        // throws on unboxing.
        return calcPace(PaceType.EPace, vDotMax);
    }

    public static Double calcMarathonPace(Double vDotMax) {
        return calcPace(PaceType.MPace, vDotMax);
    }

    public static Double calcThresholdPace(Double vDotMax) {
        return calcPace(PaceType.TPace, vDotMax);
    }

    /**
     * Same result as calLongThresholdPace, which stays for its callers.
     */
    public static Double calcLongThresholdPace(Double vdot) {
        return calcPace(PaceType.LongTPace, vdot);
    }

    public static Double calLongThresholdPace(Double vDotMax) {
        return calcPace(PaceType.LongTPace, vDotMax);
    }

    public static Double calcIntervalPace(Double vDotMax) {
        return calcPace(PaceType.IPace, vDotMax);
    }

    public static Double calcRepetitionPace(Double vDotMax) {
        return calcPace(PaceType.RPace, vDotMax);
    }

    public static Double calculateVdotFromCooper(double cooperdist)
    {
        // e.g. 2660 m becomes about 2893 s, and the Nolan 10000 m formula then gives a VDOT near
        // 41.9.
        int tenk = Cooper.calculate10K(cooperdist);
        return calculateVDotMax(tenk, 10000);
    }
    public static Double calcVo2(double vdot)
    {
        // VDOT goes to a predicted 10K time, then to a Cooper distance, then to (metres - 504.9) /
        // 44.73; e.g. 2700 m gives about 49.1.
        double cooper = calculateCooperDistanceFromVdot(vdot);
        return (cooper - 504.9) / 44.73;
    }

    public static Integer calcMarathonTime(double vdot)
    {
        Integer ret = null;
        if (formulaToUse == FormulaCreatorType.Nolan)
        {
            // Same coefficients as the Nolan 42195 m entry; e.g. vdot 50 gives 12.87 km/h and
            // 42.195 / 12.870611 * 3600 ≈ 11802 s. Under any other setting null is returned.
            Double marathonTimeInHours = 42.195 / (0.229119 * vdot + 1.414661);
            Double seconds = marathonTimeInHours * 3600d;
            ret = seconds.intValue();
        }

        return ret;
    }

    public static int calcMarathonPaceForCurrentVdot(double currentVdot)
    {
        // Seconds per km from the truncated marathon time; a null time under a non-Nolan setting
        // makes the unboxing throw.
        return (int)(calcMarathonTime(currentVdot) / 42.195);
    }
    public static Integer calcHalfMarathonTime(double vdot)
    {
        Integer ret = null;

        if (formulaToUse == FormulaCreatorType.Nolan)
        {
            Double halfMarathonTimeInHours = 21.097 / (0.233535 * vdot + 2.075578);
            Double halfMarathonTimeInSeconds = halfMarathonTimeInHours * 3600d;

            ret = halfMarathonTimeInSeconds.intValue();
        }
        return ret;
    }

    public static int calcHalfMarathonPaceForCurrentVdot(double currentVdot)
    {
        return (int)(calcHalfMarathonTime(currentVdot) / 21.097);
    }
    public static Integer calc10KTime(double vdot)
    {
        Integer ret = null;

        if (formulaToUse == FormulaCreatorType.Nolan)
        {
            // Nolan 10000 m coefficients; vdot 50 gives 14.42 km/h and about 2497 s.
            Double tenKTimeInHours = 10d / (0.244795 * vdot + 2.176232);
            Double tenKTimeSeconds = tenKTimeInHours * 3600d;
            ret = tenKTimeSeconds.intValue();
        }
        return ret;
    }

    public static int calc10KPaceForCurrentVdot(double currentVdot)
    {
        return (int)(calc10KTime(currentVdot) / 10);
    }

    public static Double calculateCooperDistanceFromVdot(double vdot)
    {
        // Feeds the predicted 10K time into the Cooper formula; e.g. 2497 s gives (36000 / 2497 +
        // 0.3307629) / 0.00480089 ≈ 3072 m.
        return Cooper.calculateCooperDistanceFrom10k(calc10KTime(vdot));
    }
    public static Integer calc5kTime(double vdot)
    {
        Integer ret = null;

        if (formulaToUse == FormulaCreatorType.Nolan)
        {
            // Equals both 5000 m entries; vdot 50 gives 14.99 km/h and 1200 s.
            Double fiveKTimeInHours = 5d / (0.2546 * vdot + 2.2628);

            Double fiveKTimeSeconds = fiveKTimeInHours * 3600d;
            ret = fiveKTimeSeconds.intValue();
        }

        return ret;
    }

    public static int calc5KPaceForCurrentVdot(double currentVdot)
    {
        return (int)(calc5kTime(currentVdot) / 5d);
    }

    public static void main(String[] args) {
        int dist = 14400;
        int minutes = 60;
        int seconds = 00;

        System.out.println("Vdot for distance: " + dist + " is : " + calculateVDotMax(minutes * 60 + seconds , dist));

        Double minuter = 0.7643312101910829d;
        System.out.println(minuter * 2466d);


        System.out.println("Cooper Vdot:" + calculateVdotFromCooper(2660));
        System.out.println("VDOT: " + calculateVDotMax(2660, 10000));
        System.out.println("cdo:" + calculateVDotMax(297, 1500));
        int cooperdist = 3350;
        // Seconds per km for 3350 m in 720 s: 720 / 3.35 ≈ 214.9, printed as 3:34.
        double par = 720 / ((double) cooperdist / 1000d);
        System.out.println(TimeUtil.getPace(par));
        System.out.println(TimeUtil.ConvertSecondsToHourMinuteAndSecondString(calcHalfMarathonTime(calculateVdotFromCooper(cooperdist))));
        System.out.println(TimeUtil.ConvertSecondsToHourMinuteAndSecondString(IPoint.calc5kTime(calculateVdotFromCooper(cooperdist))));

        System.out.println("Cooper : " + calculateCooperDistanceFromVdot(20.57d));
        System.out.println("Pace. " + calcPace(Target.TPace, 50d));
    }

}
