/*
 * Wraps a list of ActivityUpload under the key workouts; the no-arg constructor leaves the list
 * null until Jackson or setWorkouts fills it.
 */
package com.melbelio.dto.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityUploadList implements Serializable {

    private List<ActivityUpload> workouts;

    public ActivityUploadList(){}

    public ActivityUploadList(List<ActivityUpload> items) {
        this.workouts = items;
    }

    public List<ActivityUpload> getWorkouts() {
        return workouts;
    }

    public void setWorkouts(List<ActivityUpload> workouts) {
        this.workouts = workouts;
    }
}
