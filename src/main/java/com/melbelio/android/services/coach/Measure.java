/*
 * Accumulates distance and elapsed time for a whole session and for the current lap, and derives
 * average speeds in meters per second from them. Call reset first, because it stamps the start
 * times that updateTiming measures from. Each updateTiming call adds the gap since the previous
 * log timestamp to both the lap and the total time, then may call calcPace. incTotalDistanceMeter
 * adds distance and records the wall-clock time, which drives when pace is recalculated. Two lap
 * baselines coexist: startDistanceForLap decides whether lap speed is computed at all, and
 * realLapStartDistance is what lap speed and resetLap measure from.
 */
package com.melbelio.android.services.coach;

import roboguice.util.temp.Ln;

public class Measure {
    private double totalDistanceMeter = 0L;

    /**
     * Both elapsed times are sums of timestamp deltas, not differences from a start time, so gaps
     * between updateTiming calls all count.
     */
    private long lapElapsedTimeInMs;
    private long totalElapsedTimeInMs;

    private long lapStartTime;
    private long startTime;

    /**
     * Previous log timestamp for the lap delta; it stays 0 until reset runs, so an earlier
     * updateTiming would add the whole timestamp as elapsed time.
     */
    private long lastLapTimeStamp;
    private long lastSplitTimeStamp;

    private double currentSplitDistance;
    private double realLapStartDistance;
    private double startDistanceForLap;

    private long lastTotalTimeStamp;
    private double lastLapDistance;
    private long lastLapTimeInMs;

    private double totalSpeed;
    private double lapSpeed;

    /**
     * Both are wall-clock stamps and start at 0, so the first updateTiming sees a huge gap and
     * takes the 5-second branch of its pace check.
     */
    private long lastDistanceUpdateTimeStamp;
    private long lastPaceCalculationTimeStamp;

    public Measure() {
        this.currentSplitDistance = 0;
    }

    public void reset() {
        long time = System.currentTimeMillis();
        this.totalDistanceMeter = 0.0;
        this.lapElapsedTimeInMs = 0L;
        this.startDistanceForLap = 0.0;
        this.totalElapsedTimeInMs = 0L;
        this.lastLapTimeStamp = time;
        this.lastTotalTimeStamp = time;
        this.startTime = time;
        this.lapStartTime = time;
    }

    public void updateTiming(long logTimeStamp) {
        incrementLapElapsedTimeInMs(logTimeStamp);
        incrementTotalElapsedTime(logTimeStamp);

        // These gaps use the device clock, while the elapsed times above use the caller's log
        // timestamps.
        long timeSinceLastDistanceUpdateInMillis = System.currentTimeMillis() - lastDistanceUpdateTimeStamp;
        long timeSinceLastPaceCalculation = System.currentTimeMillis() - lastPaceCalculationTimeStamp;

        // Recalculate pace right after a distance update, or every 5 seconds while no distance updates arrive
        if (timeSinceLastDistanceUpdateInMillis < 500 || (timeSinceLastDistanceUpdateInMillis > 5000 && timeSinceLastPaceCalculation > 5000)) {
            calcPace();
        }
    }

    /**
     * A logTimeStamp earlier than the last one gives a negative delta and lowers the lap time.
     */
    public void incrementLapElapsedTimeInMs(long logTimeStamp) {
        lapElapsedTimeInMs += logTimeStamp - lastLapTimeStamp;
        lastLapTimeStamp = logTimeStamp;
    }

    /**
     * lastLapTimeStamp is left alone, so lap time resumes from the last stamped log time. The two
     * lap distance baselines are not moved here; callers set them through their setters.
     */
    public void resetLap() {
        lapElapsedTimeInMs = 0L;
        lastSplitTimeStamp = 0L;
        currentSplitDistance = realLapStartDistance;
    }

    public long getLapStartTime() {
        return lapStartTime;
    }

    public void setLapStartTime(long lapStartTime) {
        this.lapStartTime = lapStartTime;
    }

    public double getStartDistanceForLap() {
        return startDistanceForLap;
    }

    public void setStartDistanceForLap(double startDistanceForLap) {
        this.startDistanceForLap = startDistanceForLap;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTotalElapsedTimeInMs() {
        return totalElapsedTimeInMs;
    }

    public void setLastLapTimeStamp(long lastLapTimeStamp) {
        this.lastLapTimeStamp = lastLapTimeStamp;
    }

    public long getLastSplitTimeStamp() {
        return lastSplitTimeStamp;
    }

    public void setLastSplitTimeStamp(long lastSplitTimeStamp) {
        this.lastSplitTimeStamp = lastSplitTimeStamp;
    }

    public double getCurrentSplitDistance() {
        return currentSplitDistance;
    }

    public void setCurrentSplitDistance(double currentSplitDistance) {
        this.currentSplitDistance = currentSplitDistance;
    }

    public double getRealLapStartDistance() {
        return realLapStartDistance;
    }

    public void setRealLapStartDistance(double realLapStartDistance) {
        this.realLapStartDistance = realLapStartDistance;
    }

    public double getTotalSpeed() {
        return totalSpeed;
    }

    /**
     * Divides meters by seconds (ms / 1000.0). For example, 1500 m over 300000 ms gives 1500 / 300
     * = 5 m/s.
     */
    private void calcPace() {
        if (totalElapsedTimeInMs > 0) {
            totalSpeed = totalDistanceMeter / (totalElapsedTimeInMs / 1000.0);
        } else {
            totalSpeed = 0L;
        }

        // The gate uses distance from startDistanceForLap, but the numerator uses distance from
        // realLapStartDistance.
        if (getLapDistanceMeter() > 0L) {
            lapSpeed = realLapDistance() / (lapElapsedTimeInMs / 1000.0);
        } else {
            lapSpeed = 0L;
        }

        // updateTiming reads this stamp to hold recalculation to once per 5 seconds when distance
        // stops arriving.
        lastPaceCalculationTimeStamp = System.currentTimeMillis();
    }

    public double getLapSpeed() {
        return lapSpeed;
    }

    /**
     * With a total of 2400 m and realLapStartDistance 2000 m, this gives 400 m.
     */
    public double realLapDistance() {
        return totalDistanceMeter - realLapStartDistance;
    }

    public void setLastTotalTimeStamp(long lastTotalTimeStamp) {
        this.lastTotalTimeStamp = lastTotalTimeStamp;
    }

    /**
     * Works like incrementLapElapsedTimeInMs, using its own previous stamp, so the two counters
     * advance independently.
     */
    public void incrementTotalElapsedTime(long logTimeStamp) {
        totalElapsedTimeInMs += (logTimeStamp - lastTotalTimeStamp);
        lastTotalTimeStamp = logTimeStamp;
    }

    public void setLastLapDistance(double lastLapDistance) {
        this.lastLapDistance = lastLapDistance;
    }

    public double getLastLapDistance() {
        return lastLapDistance;
    }

    public void setLastLapTimeInMs(long lastLapTimeInMs) {
        this.lastLapTimeInMs = lastLapTimeInMs;
    }

    public long getLastLapTimeInMs() {
        return lastLapTimeInMs;
    }

    public double getTotalDistanceMeter() {
        return totalDistanceMeter;
    }

    /**
     * The float is widened into the double total. The whole state is logged through toString, and
     * the stamp makes an updateTiming within 500 ms recalculate pace.
     */
    public void incTotalDistanceMeter(float distanteToAdd) {
        totalDistanceMeter += distanteToAdd;
        Ln.d(this);
        lastDistanceUpdateTimeStamp = System.currentTimeMillis();
    }

    public double getLapDistanceMeter() {
        return totalDistanceMeter - startDistanceForLap;
    }

    @Override
    public String toString() {
        return "Measure{" +
                "totalDistanceMeter=" + totalDistanceMeter +
                ", lapElapsedTimeInMs=" + lapElapsedTimeInMs +
                ", totalElapsedTimeInMs=" + totalElapsedTimeInMs +
                ", lapStartTime=" + lapStartTime +
                ", startTime=" + startTime +
                ", lastLapTimeStamp=" + lastLapTimeStamp +
                ", lastSplitTimeStamp=" + lastSplitTimeStamp +
                ", currentSplitDistance=" + currentSplitDistance +
                ", realLapStartDistance=" + realLapStartDistance +
                ", startDistanceForLap=" + startDistanceForLap +
                ", lastTotalTimeStamp=" + lastTotalTimeStamp +
                ", lastLapDistance=" + lastLapDistance +
                ", lastLapTimeInMs=" + lastLapTimeInMs +
                ", totalSpeed=" + totalSpeed +
                ", lapSpeed=" + lapSpeed +
                ", lastDistanceUpdateTimeStamp=" + lastDistanceUpdateTimeStamp +
                ", lastPaceCalculationTimeStamp=" + lastPaceCalculationTimeStamp +
                '}';
    }

    public long getLapElapsedTimeInMs() {
        return lapElapsedTimeInMs;
    }
}
