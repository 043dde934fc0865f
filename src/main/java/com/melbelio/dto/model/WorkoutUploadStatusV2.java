/*
 * Wraps a single TrainingMobile so it can be sent or read as JSON. The no-argument constructor
 * leaves training null for the mapper to fill through setTraining.
 */
package com.melbelio.dto.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkoutUploadStatusV2 implements Serializable {

	private TrainingMobile training;
	
	public WorkoutUploadStatusV2() {
	}

	public WorkoutUploadStatusV2(TrainingMobile training) {
		this.training = training;
	}

	public TrainingMobile getTraining() {
		return training;
	}

	public void setTraining(TrainingMobile training) {
		this.training = training;
	}
}
