/*
 * One completed training as sent to a client: when it happened, distance, elapsed seconds, score,
 * a comment, an encoded route and the id of the training it belongs to.
 */
package com.melbelio.dto.model;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainingWorkout implements Serializable{
    private String comment;
    private Date date;
    private double distance;
    /**
     * Kept as an opaque string; nothing here decodes it.
     */
    private String encodedRoute;

    /**
     * Boxed, so a missing score stays null, unlike distance and seconds, which default to 0.
     */
    private Integer score;

    private long seconds;
    private long trainingId;

    public long getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(long trainingId) {
        this.trainingId = trainingId;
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

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public long getSeconds() {
        return seconds;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }
}
