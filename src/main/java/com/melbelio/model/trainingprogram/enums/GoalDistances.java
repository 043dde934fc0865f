/*
 * Names goal race categories with display labels, which can be looked up from label text or from
 * position.
 */
package com.melbelio.model.trainingprogram.enums;

public enum GoalDistances {
	Km5("5 km"), Km10("10 km"), HalfMarathon("Halv-marathon"), FullMarathon("Marathon"), Maintain(
			"Vedligehold"), Beginner("Begynder");

	private final String label;

	public static GoalDistances getValue(String name) {
		for( GoalDistances t : GoalDistances.values()) {
			if( t.label.equals(name)) return t;
		}
		return null;
	}
	
	/**
	 * Uses declaration order, so 0 gives Km5 and 5 gives Beginner. Any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static GoalDistances getValue(int ordinal) {
		return GoalDistances.values()[ordinal];
	}
	
	@Override
	public String toString() {
		return label;
	}

	private GoalDistances(String label) {
		this.label = label;
	}

	public String label() {
		return label;
	}
}
