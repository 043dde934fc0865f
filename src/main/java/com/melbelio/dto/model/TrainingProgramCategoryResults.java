/*
 * Response wrapper for a list of TrainingProgramCategory that defaults to an empty ArrayList.
 */
package com.melbelio.dto.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainingProgramCategoryResults implements Serializable {

    public TrainingProgramCategoryResults() {
    }

    /**
     * Field initializers run before the constructor body, so this assignment replaces the default
     * empty list with the argument, which may be null.
     */
    public TrainingProgramCategoryResults(ArrayList<TrainingProgramCategory> categories) {
        this.categories = categories;
    }

    private List<TrainingProgramCategory> categories = new ArrayList<TrainingProgramCategory>();

    public List<TrainingProgramCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<TrainingProgramCategory> categories) {
        this.categories = categories;
    }

}
