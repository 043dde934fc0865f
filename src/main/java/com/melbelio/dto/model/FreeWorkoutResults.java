/*
 * Response wrapper for a list of FreeWorkoutCategory entries; the list starts empty rather than
 * null, so a result with no categories serializes as an empty array.
 */
package com.melbelio.dto.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FreeWorkoutResults implements Serializable {

    private List<FreeWorkoutCategory> categories = new ArrayList<FreeWorkoutCategory>();

    public List<FreeWorkoutCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<FreeWorkoutCategory> categories) {
        this.categories = categories;
    }

}
