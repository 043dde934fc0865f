/*
 * Wraps a list of TrainingCommentsMobile under the key result; the no-arg constructor leaves it
 * null, and the other constructor keeps a reference to the given list rather than a copy.
 */
package com.melbelio.dto.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainingCommentResult implements Serializable {
    private List<TrainingCommentsMobile> result;

    public TrainingCommentResult() {
    }

    public TrainingCommentResult(List<TrainingCommentsMobile> result) {
        this.result = result;
    }

    public List<TrainingCommentsMobile> getResult() {
        return result;
    }

    public void setResult(List<TrainingCommentsMobile> result) {
        this.result = result;
    }
}
