/*
 * Serializable Jackson bean for one training: date, distance, duration, pulse and cadence values,
 * comment, encoded route, weather, scores, vdot and laps, with a getter and setter each.
 */
package com.melbelio.dto.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainingMobile implements Serializable {
    /**
     * Primitive fields such as id, distance, durationInSecond, score and plannedScore read as 0
     * when missing from the JSON.
     */
    private long id;
    private Date date;
    private double distance;
    private int durationInSecond;
    /**
     * Boxed, like maxPulse, avgCadence and vdot, so a missing value stays null instead of 0;
     * callers must check before unboxing.
     */
    private Integer pulse;
    private Integer maxPulse;
    private Integer avgCadence;
    private String comment;
    /**
     * Kept as the string received; nothing here decodes it.
     */
    private String encodedRoute;
    /**
     * Read as a nested WeatherMobile object.
     */
    private WeatherMobile weather;
    private int score;
    private int plannedScore;
    private Double vdot;
    /**
     * Starts empty, so a JSON without laps yields an empty list; getLaps returns this same list,
     * and setLaps replaces it, null included.
     */
    private List<Lap> laps = new ArrayList<Lap>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getDurationInSecond() {
        return durationInSecond;
    }

    public void setDurationInSecond(int durationInSecond) {
        this.durationInSecond = durationInSecond;
    }

    public Integer getPulse() {
        return pulse;
    }

    public void setPulse(Integer pulse) {
        this.pulse = pulse;
    }

    public Integer getMaxPulse() {
        return maxPulse;
    }

    public void setMaxPulse(Integer maxPulse) {
        this.maxPulse = maxPulse;
    }

    public Integer getAvgCadence() {
        return avgCadence;
    }

    public void setAvgCadence(Integer avgCadence) {
        this.avgCadence = avgCadence;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getEncodedRoute() {
        return encodedRoute;
    }

    public void setEncodedRoute(String encodedRoute) {
        this.encodedRoute = encodedRoute;
    }

    public WeatherMobile getWeather() {
        return weather;
    }

    public void setWeather(WeatherMobile weather) {
        this.weather = weather;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getPlannedScore() {
        return plannedScore;
    }

    public void setPlannedScore(int plannedScore) {
        this.plannedScore = plannedScore;
    }

    public Double getVdot() {
        return vdot;
    }

    public void setVdot(Double vdot) {
        this.vdot = vdot;
    }

    public List<Lap> getLaps() {
        return laps;
    }

    public void setLaps(List<Lap> laps) {
        this.laps = laps;
    }
}
