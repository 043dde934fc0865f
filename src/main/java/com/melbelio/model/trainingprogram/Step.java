/*
 * A serializable workout step that can also stand for a repeated block whose nested steps sit in
 * its own steps list. Its duration type decides whether it is a time step, and its target decides
 * whether it is warm-up, rest or no goal; each target check answers false when the target is null.
 */
package com.melbelio.model.trainingprogram;

import com.melbelio.model.trainingprogram.enums.DurationType;
import com.melbelio.model.trainingprogram.enums.Target;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Step implements Serializable {
	private Integer repetitions;
	private DurationType duration;
	private Integer minutes;
	private Integer seconds;
	private Integer distance;
	private Target target;
	private List<Step> steps = new ArrayList<Step>();

	/**
	 * Total seconds of a time step; 0 when minutes and seconds are unset.
	 */
	public int getTotalTimeInSeconds() {
		// E.g. minutes 2 and seconds 30 give 150; minutes null and seconds 45 give 45.
		return (minutes != null ? minutes : 0) * 60 + (seconds != null ? seconds : 0);
	}

	public boolean isTimeStep() {
		// Compared with ==, so a null duration is never a time step.
		return duration == DurationType.Time;
	}

	public boolean isRepetition() {
		// E.g. 3 counts as a repetition; null, 0 and negative values do not.
		return repetitions != null && repetitions > 0;
	}

	public boolean isWarmUp() {
		return target != null && target.isWarmUp();
	}

	public boolean isRest() {
		return target != null && target.isRest();
	}

	public boolean isNoGoal() {
		return target != null && target.isNoGoal();
	}

	/**
	 * Copies the single-step fields; repetitions and sub steps are not copied.
	 */
	public Step clone() {
		// Target and duration are shared, not copied, and the copy gets a fresh empty steps list,
		// so editing its sub steps never touches this step.
		Step step = new Step();
		step.setDistance(distance);
		step.setMinutes(minutes);
		step.setSeconds(seconds);
		step.setTarget(target);
		step.setDuration(duration);
		return step;
	}

	public Integer getRepetitions() {
		return repetitions;
	}

	public void setRepetitions(Integer repetitions) {
		this.repetitions = repetitions;
	}

	public DurationType getDuration() {
		return duration;
	}

	public void setDuration(DurationType duration) {
		this.duration = duration;
	}

	public Integer getMinutes() {
		return minutes;
	}

	public void setMinutes(Integer minutes) {
		this.minutes = minutes;
	}

	public Integer getSeconds() {
		return seconds;
	}

	public void setSeconds(Integer seconds) {
		this.seconds = seconds;
	}

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public Target getTarget() {
		return target;
	}

	public void setTarget(Target target) {
		this.target = target;
	}

	public List<Step> getSteps() {
		return steps;
	}

	public void setSteps(List<Step> steps) {
		this.steps = steps;
	}
}
