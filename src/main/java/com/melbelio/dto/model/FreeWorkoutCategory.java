/*
 * Serializable Jackson bean of a name and its list of WorkoutMobile items.
 */
package com.melbelio.dto.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FreeWorkoutCategory implements Serializable {
    private String name;
    /**
     * Starts empty, so a JSON without workouts yields an empty list; the getter returns this same
     * list, so changes to it change the bean.
     */
    private List<WorkoutMobile> workouts = new ArrayList<WorkoutMobile>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<WorkoutMobile> getWorkouts() {
        return workouts;
    }

    public void setWorkouts(List<WorkoutMobile> workouts) {
        this.workouts = workouts;
    }
}
