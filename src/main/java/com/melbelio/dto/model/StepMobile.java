/*
 * One step of a workout, which may hold child steps and a repetition count, so steps form a tree.
 * Jackson maps it by fields only, with getters and setters hidden, so helper methods do not become
 * JSON properties. durationInSeconds and getTimeInMs both fold minutes and seconds into a single
 * length.
 */
package com.melbelio.dto.model;

import com.melbelio.model.trainingprogram.enums.DurationType;
import com.melbelio.model.trainingprogram.enums.Target;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class StepMobile implements Serializable {
    public StepMobile() {
    }

    private Integer distance;

    private DurationType duration;
    private Integer minutes;
    private int plannedScore;
    /**
     * Appears in JSON as reps, because serialization reads the field directly.
     */
    @JsonProperty("reps")
    private Integer repetitions;
    private Integer seconds;

    private Target target;
    private String text;
    /**
     * Child steps; the list starts empty and is null only if setSteps is passed null.
     */
    private List<StepMobile> steps = new ArrayList<StepMobile>();

    /**
     * Copies distance, minutes, seconds, text, target and duration only, so the copy has null
     * repetitions, a zero planned score and an empty child list.
     */
    public StepMobile clone() {
        StepMobile stepMobile = new StepMobile();
        stepMobile.setDistance(distance);
        stepMobile.setMinutes(minutes);
        stepMobile.setSeconds(seconds);
        stepMobile.setText(text);
        stepMobile.setTarget(target);
        stepMobile.setDuration(duration);

        return stepMobile;
    }

    /**
     * Shows only text, target and duration, separated by tabs.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Step: " + text);
        sb.append("\tTarget: " + target);
        sb.append("\tDuration" + duration);
        return sb.toString();
    }

    public List<StepMobile> getSteps() {
        return steps;
    }

    public void setSteps(List<StepMobile> steps) {
        this.steps = steps;
    }

    public Integer getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(Integer repetitions) {
        this.repetitions = repetitions;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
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

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }


    public DurationType getDuration() {
        return duration;
    }

    public void setDuration(DurationType duration) {
        this.duration = duration;
    }

    /**
     * A null minutes or seconds value counts as 0; 2 minutes and 30 seconds give 150, and null
     * minutes with 45 seconds give 45. The duration type is not checked, unlike getTimeInMs.
     */
    public int durationInSeconds() {
        int seconds = 0;
        if (this.seconds != null)
            seconds = this.seconds;

        return ((minutes != null ? minutes : 0) * 60 + seconds);
    }

    /**
     * The step repeats only when repetitions is non-null and positive; null or 0 both mean a
     * single pass.
     */
    @JsonIgnore
    public boolean isRepetition() {
        return (repetitions != null && repetitions > 0);
    }

    /**
     * Returns milliseconds only for a Time duration and 0 for any other type; 1 minute 15 seconds
     * gives (60 + 15) * 1000 = 75000.
     */
    @JsonIgnore
    public long getTimeInMs(){
        long l=0l;
        if (getDuration()== DurationType.Time){
            l = (60*(minutes!=null ? minutes : 0) + (seconds!=null ? seconds : 0))*1000;
        }
        return l;
    }

    public int getPlannedScore() {
        return plannedScore;
    }

    public void setPlannedScore(int plannedScore) {
        this.plannedScore = plannedScore;
    }
}
