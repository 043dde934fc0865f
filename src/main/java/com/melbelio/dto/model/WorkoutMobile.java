/*
 * Holds one workout as a serializable, JSON-mapped bean: identity, planning and scoring fields,
 * dates, estimates, a status and an ordered list of steps. Most members are plain accessors. The
 * real logic is in two methods. createCompleteStepList flattens repetition blocks into a linear
 * list of cloned steps. getStepByIndex indexes into that flattened list, not into the stored
 * steps. Unknown JSON properties are skipped on reading, and day and week numbers are kept out of
 * JSON entirely.
 */
package com.melbelio.dto.model;

import com.melbelio.model.trainingprogram.enums.WorkOutType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkoutMobile implements Serializable 
{

	/**
	 * Top-level steps as stored, with each repetition entry keeping its sub-steps nested, so
	 * positions here differ from the positions getStepByIndex uses. It starts as an empty list, so
	 * a fresh instance can be flattened at once.
	 */
	private List<StepMobile> steps = new ArrayList<StepMobile>();
	private int distance;
	private String description;
	private String name;
	private int plannedScore;
	private int score;
	private long training_id;
	private long id;
	private WorkOutType workOutType;
	private String subTitle;
	private String title;
	private Double vDot;
	private Date scheduledDate;
	private Date trainingDate;
	private double trainingDistance;
	private int estimatedSeconds;
	private int estimatedMaxPace;
	private int estimatedAvgPace;
	private boolean formtest;

	public boolean isFormtest() {
		return formtest;
	}

	public void setFormtest(boolean formtest) {
		this.formtest = formtest;
	}

	public WorkoutMobile() {
	}
	
	
	private int dayNumber;
	private int weekNumber;

	/**
	 * Stays null until setStatus is called, since neither the declaration nor the constructor
	 * assigns it.
	 */
	private Status status;
	
	public enum Status {
		OK, SEMI_OK, NOT_STARTED, NOT_OK
	}
	
	
	/**
	 * Jackson leaves this property out of JSON in both directions, so day and week numbers exist
	 * only on the Java side.
	 */
	@JsonIgnore
	public int getDayNumber() {
		return dayNumber;
	}

	@JsonIgnore
	public void setDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
	}

	@JsonIgnore
	public int getWeekNumber() {
		return weekNumber;
	}

	@JsonIgnore
	public void setWeekNumber(int weekNumber) {
		this.weekNumber = weekNumber;
	}
	
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setWorkOutType(WorkOutType workOutType) {
		this.workOutType = workOutType;
	}

	public WorkOutType getWorkOutType() {
		return workOutType;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setTraining_id(long training_id) {
		this.training_id = training_id;
	}

	public long getTraining_id() {
		return training_id;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

	public void setPlannedScore(int plannedScore) {
		this.plannedScore = plannedScore;
	}

	public int getPlannedScore() {
		return plannedScore;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getDistance() {
		return distance;
	}

	public void setSteps(List<StepMobile> steps) {
		this.steps = steps;
	}

	public List<StepMobile> getSteps() {
		return steps;
	}

	public Double getvDot() {
		return vDot;
	}

	public void setvDot(Double vDot) {
		this.vDot = vDot;
	}
	
	/**
	 * Rebuilds the whole flattened list on each call, so index 0 is the first expanded step. An
	 * index outside 0 to size minus one throws IndexOutOfBoundsException.
	 */
	public StepMobile getStepByIndex(int idx){
		return createCompleteStepList().get(idx);
	}
	
	
	/**
	 * Expands repetition blocks in order: steps [A, R, D], where R repeats [B, C] three times,
	 * give A, B, C, B, C, B, C, D, which is eight entries. The returned list is new, and each
	 * entry comes from clone() rather than from the stored object. A repetition count of zero or
	 * less adds nothing, and a sub-step that is itself a repetition is copied without further
	 * expansion.
	 */
	public List<StepMobile> createCompleteStepList(){
		List<StepMobile> result = new ArrayList<StepMobile>();
		for (StepMobile step : steps) {
			if(!step.isRepetition()){
				result.add(step.clone());
			}else{
				
				for (int i = 0; i < step.getRepetitions(); i++) {
					for (StepMobile subStep : step.getSteps()) {
						result.add(subStep.clone());
					}
				}
				
			}
		}
		
		return result;
	}

	public Date getScheduledDate() {
		return scheduledDate;
	}

	public void setScheduledDate(Date scheduledDate) {
		this.scheduledDate = scheduledDate;
	}

	public Date getTrainingDate() {
		return trainingDate;
	}

	public void setTrainingDate(Date trainingDate) {
		this.trainingDate = trainingDate;
	}

	public double getTrainingDistance() {
		return trainingDistance;
	}

	public void setTrainingDistance(double trainingDistance) {
		this.trainingDistance = trainingDistance;
	}
	
	public int getEstimatedSeconds() {
		return estimatedSeconds;
	}

	public void setEstimatedSeconds(int estimatedSeconds) {
		this.estimatedSeconds = estimatedSeconds;
	}

	public int getEstimatedMaxPace() {
		return estimatedMaxPace;
	}

	public void setEstimatedMaxPace(int estimatedMaxPace) {
		this.estimatedMaxPace = estimatedMaxPace;
	}

	public int getEstimatedAvgPace() {
		return estimatedAvgPace;
	}

	public void setEstimatedAvgPace(int estimatedAvgPace) {
		this.estimatedAvgPace = estimatedAvgPace;
	}
	
	

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
