/*
 * One week of a training plan: start and end, week number, planned and scored points, planned and
 * achieved distance, and its workouts. Values are stored as given, and nothing here sums the
 * workouts into the totals.
 */
package com.melbelio.dto.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WeekMobile implements Serializable {
    /**
     * Distances are whole meters held as int.
     */
    private int distanceAchievedMeter;
    private int distancePlannedMeter;
    private Date end;
    /**
     * Jackson takes the property names from the getiPoint accessors, since the fields are private,
     * so renaming those accessors changes the JSON keys.
     */
    private int iPointPlanned;
    private int iPointScored;
    private Date start;
    private long weekno;

    /**
     * Never initialized, so it stays null until setWorkoutMobiles runs.
     */
    private List<WorkoutMobile> workoutMobiles;

    public void setWeekno(long weekno) {
        this.weekno = weekno;
    }

    public long getWeekno() {
        return weekno;
    }

    public void setWorkoutMobiles(List<WorkoutMobile> workoutMobiles) {
        this.workoutMobiles = workoutMobiles;
    }

    public List<WorkoutMobile> getWorkoutMobiles() {
        return workoutMobiles;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public Date getEnd() {
        return end;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getStart() {
        return start;
    }

    public int getiPointPlanned() {
        return iPointPlanned;
    }

    public void setiPointPlanned(int iPointPlanned) {
        this.iPointPlanned = iPointPlanned;
    }

    public int getiPointScored() {
        return iPointScored;
    }

    public void setiPointScored(int iPointScored) {
        this.iPointScored = iPointScored;
    }

    public int getDistancePlannedMeter() {
        return distancePlannedMeter;
    }

    public void setDistancePlannedMeter(int distancePlannedMeter) {
        this.distancePlannedMeter = distancePlannedMeter;
    }

    public int getDistanceAchievedMeter() {
        return distanceAchievedMeter;
    }

    public void setDistanceAchievedMeter(int distanceAchievedMeter) {
        this.distanceAchievedMeter = distanceAchievedMeter;
    }
}
