/*
 * A serializable record of one training session that ties together its type, route, weather and
 * sub-trainings with totals such as quantity, seconds and pulse figures. The class only stores
 * values: it holds the duration both as total seconds and as separate hours, minutes and seconds,
 * and nothing here keeps the two in step, so a caller that sets one form must set the other.
 */
package com.melbelio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Training implements Serializable {
	private long id;
	private Date date;
	private double quantity;
	private int seconds;
	/**
	 * The split form of the duration, e.g. 3725 seconds would be 1, 2 and 5; these setters never
	 * derive it from seconds.
	 */
	private int trainingHours;
	private int trainingMinutes;
	private int trainingSeconds;
	private TrainingType trainingType;
	/**
	 * Null means not recorded, unlike the primitive totals above, which default to 0.
	 */
	private Integer pulse;
	private Integer maxPulse;
	private Integer avgCadence;
	private String comment;
	private Route route;
	private Weather weather;
	/**
	 * Starts empty; setSubTrainings stores the caller's list itself, so later changes to that list
	 * show here.
	 */
	private List<SubTraining> subTrainings = new ArrayList<SubTraining>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public int getTrainingHours() {
		return trainingHours;
	}

	public void setTrainingHours(int trainingHours) {
		this.trainingHours = trainingHours;
	}

	public int getTrainingMinutes() {
		return trainingMinutes;
	}

	public void setTrainingMinutes(int trainingMinutes) {
		this.trainingMinutes = trainingMinutes;
	}

	public int getTrainingSeconds() {
		return trainingSeconds;
	}

	public void setTrainingSeconds(int trainingSeconds) {
		this.trainingSeconds = trainingSeconds;
	}

	public TrainingType getTrainingType() {
		return trainingType;
	}

	public void setTrainingType(TrainingType trainingType) {
		this.trainingType = trainingType;
	}

	public Integer getPulse() {
		return pulse;
	}

	public void setPulse(Integer pulse) {
		this.pulse = pulse;
	}

	public Integer getMaxPulse() {
		return maxPulse;
	}

	public void setMaxPulse(Integer maxPulse) {
		this.maxPulse = maxPulse;
	}

	public Integer getAvgCadence() {
		return avgCadence;
	}

	public void setAvgCadence(Integer avgCadence) {
		this.avgCadence = avgCadence;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public Weather getWeather() {
		return weather;
	}

	public void setWeather(Weather weather) {
		this.weather = weather;
	}

	public List<SubTraining> getSubTrainings() {
		return subTrainings;
	}

	public void setSubTrainings(List<SubTraining> subTrainings) {
		this.subTrainings = subTrainings;
	}
}
