/*
 * Gathers what a client is shown about one person: last run, next workout, profile, subscription
 * end, total score, current plan and menu entries. Every value is a plain field set through a
 * setter, and nothing here derives one value from another except the timestamp taken at
 * construction.
 */
package com.melbelio.dto;

import com.melbelio.dto.login.PersonMobile;
import com.melbelio.dto.model.TrainingMobile;
import com.melbelio.dto.model.TrainingPlan;
import com.melbelio.dto.model.WorkoutMobile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonStatus {
    private TrainingMobile lastRun;
    private WorkoutMobile nextWorkout;
    private PersonMobile personMobile;
    private Date subscriptionValidUntilDate;
    private long totalScored;
    private TrainingPlan trainingPlan;
    /**
     * Starts as an empty ArrayList, so a fresh status serializes an empty menu rather than null;
     * the getter returns the live list, so callers can add entries directly, while setMenuItems
     * replaces it outright.
     */
    List<MenuItemMobile> menuItems = new ArrayList<>();
    /**
     * Epoch milliseconds taken when the object is constructed; on deserialization the setter
     * overwrites it if the payload carries the value, otherwise the creation time stays.
     */
    private long lastUpdateTimeStamp = new Date().getTime();

    public List<MenuItemMobile> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<MenuItemMobile> menuItems) {
        this.menuItems = menuItems;
    }

    public long getTotalScored() {
        return totalScored;
    }

    public void setTotalScored(long totalScored) {
        this.totalScored = totalScored;
    }

    public long getLastUpdateTimeStamp() {
        return lastUpdateTimeStamp;
    }

    public void setLastUpdateTimeStamp(long lastUpdateTimeStamp) {
        this.lastUpdateTimeStamp = lastUpdateTimeStamp;
    }

    public WorkoutMobile getNextWorkout() {
        return nextWorkout;
    }

    public void setNextWorkout(WorkoutMobile nextWorkout) {
        this.nextWorkout = nextWorkout;
    }

    public TrainingPlan getTrainingPlan() {
        return trainingPlan;
    }

    public void setTrainingPlan(TrainingPlan trainingPlan) {
        this.trainingPlan = trainingPlan;
    }

    public PersonMobile getPersonMobile() {
        return personMobile;
    }

    public void setPersonMobile(PersonMobile personMobile) {
        this.personMobile = personMobile;
    }

    public TrainingMobile getLastRun() {
        return lastRun;
    }

    public void setLastRun(TrainingMobile lastRun) {
        this.lastRun = lastRun;
    }

    public Date getSubscriptionValidUntilDate() {
        return subscriptionValidUntilDate;
    }

    /**
     * The parameter name differs from the field, but the date is stored unchanged as the
     * valid-until date.
     */
    public void setSubscriptionValidUntilDate(Date subscriptionExpireDate) {
        this.subscriptionValidUntilDate = subscriptionExpireDate;
    }
}
