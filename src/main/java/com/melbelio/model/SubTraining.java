/*
 * A serializable bean for one segment of a training: start time, quantity, duration in seconds, a
 * time-trigger flag and optional readings. The primitive fields default to zero or false, while
 * the boxed Integer and Double readings stay null until set, so a caller can tell a missing
 * reading from a zero one.
 */
package com.melbelio.model;

import java.io.Serializable;
import java.util.Date;

public class SubTraining implements Serializable {
	private Date startTime;
	private double quantity;
	/**
	 * Whole seconds only; 0 when never set.
	 */
	private int totalTrainingTimeInSecond;
	private boolean timeTriggerMethod;
	/**
	 * Cadence, calories, pulse and the maxima below may be null, so callers must check before
	 * unboxing.
	 */
	private Integer cadence;
	private Integer calories;
	private Integer pulse;
	private Integer maxHeartRate;
	private Double maxSpeedMeterPrSecond;

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public int getTotalTrainingTimeInSecond() {
		return totalTrainingTimeInSecond;
	}

	public void setTotalTrainingTimeInSecond(int totalTrainingTimeInSecond) {
		this.totalTrainingTimeInSecond = totalTrainingTimeInSecond;
	}

	public boolean isTimeTriggerMethod() {
		return timeTriggerMethod;
	}

	public void setTimeTriggerMethod(boolean timeTriggerMethod) {
		this.timeTriggerMethod = timeTriggerMethod;
	}

	public Integer getCadence() {
		return cadence;
	}

	public void setCadence(Integer cadence) {
		this.cadence = cadence;
	}

	public Integer getCalories() {
		return calories;
	}

	public void setCalories(Integer calories) {
		this.calories = calories;
	}

	public Integer getPulse() {
		return pulse;
	}

	public void setPulse(Integer pulse) {
		this.pulse = pulse;
	}

	public Integer getMaxHeartRate() {
		return maxHeartRate;
	}

	public void setMaxHeartRate(Integer maxHeartRate) {
		this.maxHeartRate = maxHeartRate;
	}

	public Double getMaxSpeedMeterPrSecond() {
		return maxSpeedMeterPrSecond;
	}

	public void setMaxSpeedMeterPrSecond(Double maxSpeedMeterPrSecond) {
		this.maxSpeedMeterPrSecond = maxSpeedMeterPrSecond;
	}
}
