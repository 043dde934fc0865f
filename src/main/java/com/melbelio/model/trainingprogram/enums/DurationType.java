/*
 * Lists how a step's length is bounded, each with a display label that toString returns and
 * getValue maps back from.
 */
package com.melbelio.model.trainingprogram.enums;

public enum DurationType {
	Distance("Distance"), Time("Tid"), UserInitiated("Bruger bestemt");
	
	private String label;

	private DurationType(String id) {
		this.label = id;
	}
	
	@Override
	public String toString() {
		return label;
	}

	/**
	 * Matches the label, not the constant name, and is case-sensitive: "Tid" gives Time, while
	 * "Time" gives null.
	 */
	public static DurationType getValue(String value) {
		for( DurationType dur : DurationType.values()) {
			if( dur.label.equals(value)) return dur;
		}
		return null;
	}
	
	public boolean isTime(){
		return this == DurationType.Time;
	}

	public boolean isUser() {
		return this == DurationType.UserInitiated;
	}

	public boolean isDistance() {
		return this == DurationType.Distance;
	}
}
