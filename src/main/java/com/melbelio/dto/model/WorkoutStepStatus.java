/*
 * Carries a per-step comparison of planned and completed distance, duration and pace, plus a pace
 * difference and a result state, as a serializable JSON bean. Every member is a plain field
 * accessor. Nothing here computes the completed values, the difference or the state, so callers
 * must fill them in.
 */
package com.melbelio.dto.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkoutStepStatus implements Serializable 
{

	private String stepName;
	private double plannedDistanceInMeter;
	private double plannedDurationInSecond;
	/**
	 * Planned pace is held as text, while completed pace is a nullable Double, so the two fields
	 * have different types.
	 */
	private String plannedPace;
	
	private double completedDistanceInMeter;
	private double completedDurationInSecond;
	/**
	 * Boxed so that a missing completed pace can stay null, unlike the primitive distance and
	 * duration, which default to 0.
	 */
	private Double completedPace;
	
	private int paceDiff;
	
	/**
	 * Null until setStatus is called; NoState is an explicit enum value, not the default.
	 */
	private State status;
	
	public static enum State {Ok, SemiOk, NotOk, NoState};
	
	public WorkoutStepStatus() 
	{
		
	}
	
	public String getStepName() {
		return stepName;
	}


	public void setStepName(String stepName) {
		this.stepName = stepName;
	}


	public double getPlannedDistanceInMeter() {
		return plannedDistanceInMeter;
	}


	public void setPlannedDistanceInMeter(double plannedDistanceInMeter) {
		this.plannedDistanceInMeter = plannedDistanceInMeter;
	}


	public double getPlannedDurationInSecond() {
		return plannedDurationInSecond;
	}


	public void setPlannedDurationInSecond(double plannedDurationInSecond) {
		this.plannedDurationInSecond = plannedDurationInSecond;
	}


	public String getPlannedPace() {
		return plannedPace;
	}


	public void setPlannedPace(String plannedPace) {
		this.plannedPace = plannedPace;
	}


	public double getCompletedDistanceInMeter() {
		return completedDistanceInMeter;
	}


	public void setCompletedDistanceInMeter(double completedDistanceInMeter) {
		this.completedDistanceInMeter = completedDistanceInMeter;
	}


	public double getCompletedDurationInSecond() {
		return completedDurationInSecond;
	}


	public void setCompletedDurationInSecond(double completedDurationInSecond) {
		this.completedDurationInSecond = completedDurationInSecond;
	}


	public Double getCompletedPace() {
		return completedPace;
	}


	public void setCompletedPace(Double completedPace) {
		this.completedPace = completedPace;
	}


	public State getStatus() {
		return status;
	}


	public void setStatus(State status) {
		this.status = status;
	}

	public void setPaceDiff(int paceDiff) {
		this.paceDiff = paceDiff;
	}
	
	public int getPaceDiff() {
		return paceDiff;
	}
	
}
