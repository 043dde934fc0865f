/*
 * Serializable Jackson bean of a program's name, description, sku id, folder id, week limits,
 * workout span and available dates, each with a getter and setter.
 */
package com.melbelio.dto.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainingProgramMobile implements Serializable {
    private String name;
    private String description;
    private String skuId;
    private long folderId;
    /**
     * minWeeks and maxWeeks are plain ints, 0 when absent, and the setters store any value without
     * comparing the two.
     */
    private int minWeeks;
    private int maxWeeks;
    private String workoutSpan;
    /**
     * Starts empty, so a JSON without dates yields an empty list; the getter returns this same
     * list, not a copy.
     */
    private List<Date> availableDates = new ArrayList<Date>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public int getMinWeeks() {
        return minWeeks;
    }

    public void setMinWeeks(int minWeeks) {
        this.minWeeks = minWeeks;
    }

    public int getMaxWeeks() {
        return maxWeeks;
    }

    public void setMaxWeeks(int maxWeeks) {
        this.maxWeeks = maxWeeks;
    }

    public String getWorkoutSpan() {
        return workoutSpan;
    }

    public void setWorkoutSpan(String workoutSpan) {
        this.workoutSpan = workoutSpan;
    }

    public List<Date> getAvailableDates() {
        return availableDates;
    }

    public void setAvailableDates(List<Date> availableDates) {
        this.availableDates = availableDates;
    }
}
