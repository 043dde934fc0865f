/*
 * Mutable fluent builder that collects coach figures through setters and turns them into a
 * CoachInfo. Fields never set keep Java defaults: 0 for the numbers and null for durationType.
 * createCoachInfo copies the current values into a new snapshot each time, so one builder can be
 * updated and reused for successive snapshots without changing ones already made.
 */
package com.melbelio.android.services.coach;

import com.melbelio.model.trainingprogram.enums.DurationType;

/**
 * Not thread-safe: setters write plain fields, so building from two threads at once can mix values
 * in one snapshot.
 */
public class CoachInfoBuilder {

    private double speed;
    private double remainingTotal;
    private int paceDiff;
    private long remainingtime;
    private long totalTime;
    private double totalDistance;
    private double lapspeed;
    private double remainingLapDistance;
    private int lapRemainingPct;
    private int remainingTotalPct;
    private DurationType durationType;
    private long lapTimeSeconds;
    private int tailLength;
    private double lastLapDistance;
    private long lastLapTimeMs;
    private long remainingLapTime;
    private int currentPace;
    private double lapDistance;

    /**
     * Each setter except setLapDistance returns this so calls can be chained, e.g. new
     * CoachInfoBuilder().setSpeed(3.2).setPaceDiff(-5).createCoachInfo().
     */
    public CoachInfoBuilder setSpeed(double speed) {
        this.speed = speed;
        return this;
    }

    public CoachInfoBuilder setRemainingTotal(double remainingTotal) {
        this.remainingTotal = remainingTotal;
        return this;
    }

    public CoachInfoBuilder setPaceDiff(int paceDiff) {
        this.paceDiff = paceDiff;
        return this;
    }

    public CoachInfoBuilder setRemainingtime(long remainingtime) {
        this.remainingtime = remainingtime;
        return this;
    }

    public CoachInfoBuilder setTotalTime(long totalTime) {
        this.totalTime = totalTime;
        return this;
    }

    public CoachInfoBuilder setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
        return this;
    }

    public CoachInfoBuilder setLapspeed(double lapspeed) {
        this.lapspeed = lapspeed;
        return this;
    }

    public CoachInfoBuilder setRemainingLapDistance(double remainingLapDistance) {
        this.remainingLapDistance = remainingLapDistance;
        return this;
    }

    public CoachInfoBuilder setLapRemainingPct(int lapRemainingPct) {
        this.lapRemainingPct = lapRemainingPct;
        return this;
    }

    public CoachInfoBuilder setRemainingTotalPct(int remainingTotalPct) {
        this.remainingTotalPct = remainingTotalPct;
        return this;
    }

    public CoachInfoBuilder setDurationType(DurationType durationType) {
        this.durationType = durationType;
        return this;
    }

    public CoachInfoBuilder setLapTimeSeconds(long lapTimeSeconds) {
        this.lapTimeSeconds = lapTimeSeconds;
        return this;
    }

    public CoachInfoBuilder setTailLength(int tailLength) {
        this.tailLength = tailLength;
        return this;
    }

    public CoachInfoBuilder setLastLapDistance(double lastLapDistance) {
        this.lastLapDistance = lastLapDistance;
        return this;
    }

    public CoachInfoBuilder setLastLapTimeMs(long lastLapTimeMs) {
        this.lastLapTimeMs = lastLapTimeMs;
        return this;
    }

    public CoachInfoBuilder setRemainingLapTime(long remainingLapTime) {
        this.remainingLapTime = remainingLapTime;
        return this;
    }

    public CoachInfoBuilder setCurrentPace(int currentPace) {
        this.currentPace = currentPace;
        return this;
    }

    /**
     * Arguments follow the CoachInfo constructor order exactly; a field added to one class needs
     * adding here in the same position, or values shift silently between same-typed slots.
     */
    public CoachInfo createCoachInfo() {
        return new CoachInfo(speed,  remainingTotal,  paceDiff,  remainingtime,  totalTime,  totalDistance,  lapspeed,  remainingLapDistance,  lapRemainingPct,  remainingTotalPct,  durationType,  lapTimeSeconds,  tailLength,  lastLapDistance,  lastLapTimeMs,  remainingLapTime,  currentPace, lapDistance);
    }

    /**
     * Returns void unlike the other setters, so it cannot sit inside a chain and must be a
     * separate statement before createCoachInfo.
     */
    public void setLapDistance(double lapDistance) {
        this.lapDistance = lapDistance;
    }

    /**
     * The only getter here; callers can read the lap distance back before building the snapshot.
     */
    public double getLapDistance() {
        return lapDistance;
    }
}
