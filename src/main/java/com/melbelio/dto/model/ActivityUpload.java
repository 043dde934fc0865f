/*
 * Holds one uploaded activity: a string fit payload, a workout id, and the weather as a raw Map.
 */
package com.melbelio.dto.model;

import java.io.Serializable;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityUpload implements Serializable {
    private String fit;
    /**
     * An untyped Map, so any JSON object deserializes into it without a fixed schema.
     */
    private Map weather;
    private long workoutId;

    public long getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    public String getFit() {
        return fit;
    }

    public void setFit(String fit) {
        this.fit = fit;
    }

    public Map getWeather() {
        return weather;
    }

    public void setWeather(Map weather) {
        this.weather = weather;
    }
}
