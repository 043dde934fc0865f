/*
 * Summary of one lap of an activity: start time, duration, distance, speed, heart rate, calories,
 * cadence, score against a planned score and target, a pace rating and optional track points. Each
 * value is set separately through a setter; nothing here computes or checks them, so keeping them
 * consistent is up to the code that fills the lap.
 */
package com.melbelio.dto.model;

import com.melbelio.model.trainingprogram.enums.Target;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Lap implements Serializable{
    /**
     * Cadence and plannedScore are boxed, so null means no value, whereas the primitive fields
     * default to 0 and cannot show absence.
     */
    private Short cadence;
    private int calories;
    private double distance;
    private int durationInSecond;
    private int heartRateAvg;
    private int heartRateMax;
    private double maxSpeedMeterPrSecond;
    private PaceStatus paceStatus;
    private Long plannedScore;

    private int score;
    private Date startTime;
    private Target target;

    /**
     * Package-private and never initialized, so it stays null until setTrackpoints runs or Jackson
     * finds a trackpoints property.
     */
    List<TrackPointMobile> trackpoints;

    public List<TrackPointMobile> getTrackpoints() {
        return trackpoints;
    }

    public void setTrackpoints(List<TrackPointMobile> trackpoints) {
        this.trackpoints = trackpoints;
    }

    public int getDurationInSecond() {
        return durationInSecond;
    }

    public void setDurationInSecond(int durationInSecond) {
        this.durationInSecond = durationInSecond;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getMaxSpeedMeterPrSecond() {
        return maxSpeedMeterPrSecond;
    }

    public void setMaxSpeedMeterPrSecond(double maxSpeedMeterPrSecond) {
        this.maxSpeedMeterPrSecond = maxSpeedMeterPrSecond;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public Short getCadence() {
        return cadence;
    }

    public void setCadence(Short cadence) {
        this.cadence = cadence;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public int getHeartRateAvg() {
        return heartRateAvg;
    }

    public void setHeartRateAvg(int heartRateAvg) {
        this.heartRateAvg = heartRateAvg;
    }

    public int getHeartRateMax() {
        return heartRateMax;
    }

    public void setHeartRateMax(int heartRateMax) {
        this.heartRateMax = heartRateMax;
    }

    public PaceStatus getPaceStatus() {
        return paceStatus;
    }

    public void setPaceStatus(PaceStatus paceStatus) {
        this.paceStatus = paceStatus;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public void setPlannedScore(Long plannedScore) {
        this.plannedScore = plannedScore;
    }

    public Long getPlannedScore() {
        return plannedScore;
    }

    /**
     * Jackson reads and writes this enum by constant name, so renaming a constant changes the JSON
     * it accepts and produces.
     */
    public enum PaceStatus{
        SLOW,
        OK,
        FAST
    }
}
