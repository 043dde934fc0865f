/*
 * A category of training programs: id, display name, goal distance, training distances, a sku id
 * and the programs it contains. It only carries data, and its programs list starts empty, so a new
 * category serializes with an empty array.
 */
package com.melbelio.dto.model;

import com.melbelio.model.trainingprogram.enums.GoalDistances;
import com.melbelio.model.trainingprogram.enums.TrainingDistances;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainingProgramCategory implements Serializable {
    private GoalDistances category;

    private long id;
    private String name;

    /**
     * Kept as a plain string; nothing here checks it.
     */
    private String skuId;

    private TrainingDistances trainingDistances;

    /**
     * The getter returns the live list, so callers can add programs directly; setTrainingPrograms
     * replaces it outright.
     */
    private List<TrainingProgramMobile> trainingPrograms = new ArrayList<TrainingProgramMobile>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TrainingProgramMobile> getTrainingPrograms() {
        return trainingPrograms;
    }

    public void setTrainingPrograms(List<TrainingProgramMobile> trainingPrograms) {
        this.trainingPrograms = trainingPrograms;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCategory(GoalDistances category) {
        this.category = category;
    }

    public GoalDistances getCategory() {
        return category;
    }

    public void setTrainingDistances(TrainingDistances trainingDistances) {
        this.trainingDistances = trainingDistances;
    }

    public TrainingDistances getTrainingDistances() {
        return trainingDistances;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuId() {
        return skuId;
    }

}
