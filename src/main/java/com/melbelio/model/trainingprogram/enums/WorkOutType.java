/*
 * Names workout kinds, including test, alternative, practice and goal types, each with a label
 * used for display and lookup.
 */
package com.melbelio.model.trainingprogram.enums;

public enum WorkOutType {

	EASY("Easy Run"),
	PROGRESSIV("Progressive"),
	ENDURANCE("Endurance"),
	KOMBI_TEMPORUN("Kombi tempo run"),
	TEMPORUN("Tempo run"),
	RUNWALK("Running and walking"),
	FARTLEK("Fartlek"),
	INTERVAL("Short Intervals"),
	INTERVAL_KOMBI("INT2"),
	TEMPO_RUN("Tempo Run"),
	LONG_TEMPO_RUN("Long Tempo Run"),

	RUNNING("RUNNING"),

	// TEST:
	TESTCOOPER("COOPER TEST"),
	TEST5KM("5K TEST"),
	TEST10KM("10K TEST"),

	// ALTERNATIVE:
	ALTERNATIVE("ALTERNATIVE"),

	// PRACTICE
	PRACTICE("PRACTICE"),

	// GOALS
	HALFMARATHON("HALFMARATHON"), MARATHON("MARATHON"), KM5("KM5"), KM10("KM10");

	private String label;

	private WorkOutType(String id) {
		this.label = id;
	}

	public String toString() {
		return label;
	}

	/**
	 * Compares labels case-sensitively, so "Tempo run" gives TEMPORUN and "Tempo Run" gives
	 * TEMPO_RUN. Unmatched text returns null.
	 */
	public static WorkOutType getValue(String value) {
		for (WorkOutType w : WorkOutType.values()) {
			if (w.label.equals(value)) {
				return w;
			}

		}
		return null;
	}
}
