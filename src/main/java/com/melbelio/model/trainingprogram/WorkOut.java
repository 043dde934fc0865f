/*
 * A serializable planned workout in a training program: its type, a form-test flag, an optional
 * vdot value, the steps to follow and the Training linked to it, if any.
 */
package com.melbelio.model.trainingprogram;

import com.melbelio.model.Training;
import com.melbelio.model.trainingprogram.enums.WorkOutType;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkOut implements Serializable {
	private Double vdot;
	private boolean formTest;
	private WorkOutType workoutType;
	private List<Step> steps = new ArrayList<Step>();
	/**
	 * Null until set; the link is stored only, with no check against the steps.
	 */
	private Training training;

	public Double getVdot() {
		return vdot;
	}

	public void setVdot(Double vdot) {
		this.vdot = vdot;
	}

	public boolean isFormTest() {
		return formTest;
	}

	public void setFormTest(boolean formTest) {
		this.formTest = formTest;
	}

	public WorkOutType getWorkoutType() {
		return workoutType;
	}

	public void setWorkoutType(WorkOutType workoutType) {
		this.workoutType = workoutType;
	}

	public List<Step> getSteps() {
		return steps;
	}

	public void setSteps(List<Step> steps) {
		this.steps = steps;
	}

	public Training getTraining() {
		return training;
	}

	public void setTraining(Training training) {
		this.training = training;
	}
}
