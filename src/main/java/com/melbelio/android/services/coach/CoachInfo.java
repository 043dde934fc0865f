/*
 * Holds one snapshot of running-coach figures such as speed, pace difference, remaining time and
 * distance, lap progress and percentages. Values are fixed by the constructor and only read
 * through getters, and CoachInfoBuilder is the shown way to assemble one. It is Serializable, so a
 * snapshot can be written into a Bundle or Intent extra as one object.
 */
package com.melbelio.android.services.coach;

import com.melbelio.model.trainingprogram.enums.DurationType;

import java.io.Serializable;

public class CoachInfo implements Serializable {
    /**
     * Holds this class's fully qualified name as a string key; DATA below is a second, shorter
     * key, and neither is read inside this class.
     */
    public static final String COACHINFO = "com.melbelio.android.services.coach.CoachInfo";
    public static final String DATA = "data";
    private double speed;
    private double remainingTotal;
    /**
     * Stored as an int, so any fractional pace difference is dropped before it reaches this
     * object.
     */
    private int paceDiff;
    private long remainingtime;
    private long totalTime;
    private double totalDistance;
    /**
     * Kept apart from speed, so lap and overall figures can differ within the same snapshot.
     */
    private double lapspeed;
    private double remainingLapDistance;
    /**
     * The two percentage fields are ints; what 0 and 100 mean depends on the caller that computes
     * them.
     */
    private int lapRemainingPct;
    private int remainingTotalPct;
    /**
     * The only field that is an object reference; it is null when the builder never set it.
     */
    private DurationType durationType;
    private long lapTimeSeconds;
    private int tailLength;
    private double lastLapDistance;
    /**
     * The names mix unit suffixes (Ms here, Seconds on lapTimeSeconds), so check the producer
     * before comparing time fields.
     */
    private long lastLapTimeMs;
    private long remainingLapTime;
    private int currentPace;
    private double lapDistance;

    /**
     * Eighteen positional parameters, several of the same type next to each other, so swapped
     * arguments still compile; CoachInfoBuilder passes them in this exact order.
     */
    public CoachInfo(double speed, double remainingTotal, int paceDiff, long remainingtime, long totalTime, double totalDistance, double lapspeed, double remainingLapDistance, int lapRemainingPct, int remainingTotalPct, DurationType durationType, long lapTimeSeconds, int tailLength, double lastLapDistance, long lastLapTimeMs, long remainingLapTime, int currentPace, double lapDistance) {
        this.speed = speed;
        this.remainingTotal = remainingTotal;
        this.paceDiff = paceDiff;
        this.remainingtime = remainingtime;
        this.totalTime = totalTime;
        this.totalDistance = totalDistance;
        this.lapspeed = lapspeed;
        this.remainingLapDistance = remainingLapDistance;
        this.lapRemainingPct = lapRemainingPct;
        this.remainingTotalPct = remainingTotalPct;
        this.durationType = durationType;
        this.lapTimeSeconds = lapTimeSeconds;
        this.tailLength = tailLength;
        this.lastLapDistance = lastLapDistance;
        this.lastLapTimeMs = lastLapTimeMs;
        this.remainingLapTime = remainingLapTime;
        this.currentPace = currentPace;
        this.lapDistance = lapDistance;
    }

    /**
     * Prints lapDistance first and the rest in declaration order, handy for logging whole
     * snapshots.
     */
    @Override
    public String toString() {
        return "CoachInfo{" +
                "lapDistance="+lapDistance+
                ", speed=" + speed +
                ", remainingTotal=" + remainingTotal +
                ", paceDiff=" + paceDiff +
                ", remainingtime=" + remainingtime +
                ", totalTime=" + totalTime +
                ", totalDistance=" + totalDistance +
                ", lapspeed=" + lapspeed +
                ", remainingLapDistance=" + remainingLapDistance +
                ", lapRemainingPct=" + lapRemainingPct +
                ", remainingTotalPct=" + remainingTotalPct +
                ", durationType=" + durationType +
                ", lapTimeSeconds=" + lapTimeSeconds +
                ", tailLength=" + tailLength +
                ", lastLapDistance=" + lastLapDistance +
                ", lastLapTimeMs=" + lastLapTimeMs +
                ", remainingLapTime=" + remainingLapTime +
                ", currentPace=" + currentPace +
                '}';
    }

    public double getSpeed() {
        return speed;
    }

    public double getRemainingTotal() {
        return remainingTotal;
    }

    public int getPaceDiff() {
        return paceDiff;
    }

    public long getRemainingtime() {
        return remainingtime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getLapspeed() {
        return lapspeed;
    }

    public double getRemainingLapDistance() {
        return remainingLapDistance;
    }

    public int getLapRemainingPct() {
        return lapRemainingPct;
    }

    public int getRemainingTotalPct() {
        return remainingTotalPct;
    }

    /**
     * May return null, as the builder leaves this field unset unless setDurationType is called.
     */
    public DurationType getDurationType() {
        return durationType;
    }

    public long getLapTimeSeconds() {
        return lapTimeSeconds;
    }

    public int getTailLength() {
        return tailLength;
    }

    public double getLastLapDistance() {
        return lastLapDistance;
    }

    public long getLastLapTimeMs() {
        return lastLapTimeMs;
    }

    public long getRemainingLapTime() {
        return remainingLapTime;
    }

    public int getCurrentPace() {
        return currentPace;
    }

    public double getLapDistance() {
        return lapDistance;
    }
}
