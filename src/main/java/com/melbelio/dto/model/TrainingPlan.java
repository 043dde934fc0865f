/*
 * A person's training plan: start and end dates, payment state, free weeks, point totals and the
 * weeks of workouts. isActive is derived from the two dates and the current clock; every other
 * value is stored as set.
 */
package com.melbelio.dto.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainingPlan implements Serializable {
    private Date endDate;
    private long freeweeks;
    private long id;
    private boolean payed;
    private Date startDate;
    private int totalPointCurrentWeek;

    /**
     * Plan-wide point totals; nothing here sums them from the weeks, so they hold whatever the
     * filling code sets.
     */
    private int totalPointPlanned, totalPointScored;

    private List<WeekMobile> weeks;

    public List<WeekMobile> getWeeks() {
        return weeks;
    }

    public void setWeeks(List<WeekMobile> weeks) {
        this.weeks = weeks;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * True only when both dates are set and now lies strictly between them, and a null date gives
     * false. A plan that started yesterday and ends next week is active, while at the exact start
     * or end instant it is not, because before and after are strict. It is excluded from JSON and
     * recomputed on every call.
     */
    @JsonIgnore
    public boolean isActive(){
        boolean isActive=false;
        if (startDate!=null && endDate!=null){
            Date toDay = new Date();
            if (startDate.before(toDay) && endDate.after(toDay)){
                isActive=true;
            }
        }
        return isActive;
    }

    public int getTotalPointPlanned() {
        return totalPointPlanned;
    }

    public void setTotalPointPlanned(int totalPointPlanned) {
        this.totalPointPlanned = totalPointPlanned;
    }

    public int getTotalPointScored() {
        return totalPointScored;
    }

    public void setTotalPointScored(int totalPointScored) {
        this.totalPointScored = totalPointScored;
    }

    public int getTotalPointCurrentWeek() {
        return totalPointCurrentWeek;
    }

    public void setTotalPointCurrentWeek(int totalPointCurrentWeek) {
        this.totalPointCurrentWeek = totalPointCurrentWeek;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFreeweeks() {
        return freeweeks;
    }

    public void setFreeweeks(long freeweeks) {
        this.freeweeks = freeweeks;
    }

    public boolean isPayed() {
        return payed;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }
}
