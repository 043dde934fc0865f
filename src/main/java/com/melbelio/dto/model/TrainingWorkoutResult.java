/*
 * Wraps a list of TrainingWorkout under the key results; with no initializer, the list is null
 * until set.
 */
package com.melbelio.dto.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainingWorkoutResult implements Serializable {
    private List<TrainingWorkout> results;

    public List<TrainingWorkout> getResults() {
        return results;
    }

    public void setResults(List<TrainingWorkout> results) {
        this.results = results;
    }

}
