/*
 * Names the kinds of effort a step can aim at, each with a display label, and groups them through
 * boolean predicates.
 */
package com.melbelio.model.trainingprogram.enums;

public enum Target {
	Rest("Hvile"), NoGoal("Intet"), WarmUp("Opvarmning/afjogning"), Walk("Gang"), EPace("Marathontempo / Langturstempo"), MPace(
			"Tur tempo (15-60min)"), LongTPace("Lang tempotur"), TPace("Tempotur / fartleg"), IPace("Lange intervaller (2½-6min)"), RPace(
			"Korte intervaller (30sek-2min)");

	private String label;

	private Target(String id) {
		this.label = id;
	}
	
	@Override
	public String toString() {
		return label;
	}
	
	/**
	 * Returns the constant whose label equals value exactly. It returns null when none matches,
	 * including for a null argument.
	 */
	public static Target getValue(String value) {
		for( Target t : Target.values()) {
			if( t.label.equals(value)) return t;
		}
		return null;
	}

	public boolean isRest(){
		return this == Target.Rest;
	}
	
	public boolean isNoGoal(){
		return this == Target.NoGoal;
	}
	
	public boolean isEPace(){
		return this == Target.EPace;
	}
	
	public boolean isMPace() {
		return this ==  Target.MPace;
	}

	public boolean isTPace() {
		return this ==  Target.TPace;
	}
	
	public boolean isLongTPace() {
		return this ==  Target.LongTPace;
	}

	public boolean isIPace() {
		return this ==  Target.IPace;
	}
	
	public boolean isRPace(){
		return this ==  Target.RPace;
	}
	
	/**
	 * True for the four faster efforts RPace, IPace, TPace and LongTPace. EPace and MPace count as
	 * pace targets but not as intensive ones.
	 */
	public boolean isIntensive() {
		return this ==  Target.RPace || this ==  Target.IPace || this ==  Target.TPace || this ==  Target.LongTPace;
	}
	
	public boolean isWarmUp(){
		return this ==  Target.WarmUp;
	}
	
	/**
	 * True for the six pace constants. Rest, NoGoal, WarmUp and Walk are the four that return
	 * false.
	 */
	public boolean isPace(){
		return isEPace() || isIPace() || isMPace() || isRPace() || isTPace() || isLongTPace();
	}

	public boolean isWalk() {
		return this ==  Target.Walk;
	}
}
