/*
 * Ranks runner experience in five levels, each with a display label.
 */
package com.melbelio.model.trainingprogram.enums;

public enum TrainingLevel {
	Level1("Nybegynder"), // beginner
	Level2("Let øvet"), // some experience
	Level3("Motionsløber"), // keen amateur
	Level4("Veltrænet"), // experienced amateur
	Level5("Ikke defineret"); // not defined

	private final String label;

	public static TrainingLevel getValue(int ordinal) {
		return TrainingLevel.values()[ordinal];
	}

	/**
	 * Unlike the other lookups, this matches the constant name such as "Level3", not the label, so
	 * passing a label returns null.
	 */
	public static TrainingLevel getValue(String name) {
		for( TrainingLevel t : TrainingLevel.values()) {
			if( t.name().equals(name)) return t;
		}
		return null;
	}
	
	@Override
	public String toString() {
		return label;
	}

	private TrainingLevel(String label) {
		this.label = label;
	}

	public String label() {
		return label;
	}
}
