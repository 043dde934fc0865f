/*
 * Buckets a distance into five ranges with display labels, and offers lookups by label or position
 * along with threshold predicates.
 */
package com.melbelio.model.trainingprogram.enums;

public enum TrainingDistances {
	NODIST("0 km"), OVER0("0-10 km"), OVER10("10-20 km"), OVER20("20-30 km"), OVER30("> 30km");
	
	private final String label;

	public static TrainingDistances getValue(String name) {
		for (TrainingDistances t : TrainingDistances.values()) {
			if (t.label.equals(name))
				return t;
		}
		return null;
	}

	/**
	 * The index follows declaration order: 0 is NODIST and 4 is OVER30. Anything else throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static TrainingDistances getValue(int ordinal) {
		return TrainingDistances.values()[ordinal];
	}

	/**
	 * Chains through isGE20k and isGE30K, so OVER10, OVER20 and OVER30 all return true.
	 */
	public boolean isGE10k() {
		return this == TrainingDistances.OVER10 || isGE20k();
	}

	public boolean isGE20k() {
		return this == TrainingDistances.OVER20 || isGE30K();
	}

	private boolean isGE30K() {
		return this == TrainingDistances.OVER30;
	}

	@Override
	public String toString() {
		return label;
	}

	private TrainingDistances(String label) {
		this.label = label;
	}

	public String label() {
		return label;
	}

	public boolean isOverLevel2() {
		return this == OVER10 || this == OVER20 || this == OVER30;
	}
	
	public boolean isBelowLevel2() {
		return this == NODIST || this == OVER0;
	}

	/**
	 * Maps each bucket except NODIST to ten above its lower bound: OVER0 gives 10, OVER10 gives 20
	 * and OVER30 gives 40. NODIST gives 0.
	 */
	public int getDist() {
		if (this == NODIST){
			return 0;
		}else if (this == OVER0){
			return 10;
		}else if (this == OVER10){
			return 20;
		}else if (this == OVER20){
			return 30;
		}else if (this == OVER30){
			return 40;
		}else{
			return 0;
		}
	}

	public boolean isOverOrEqual10() {
		return this == OVER10 || this == OVER20 || this == OVER30;
	}

	public boolean isOverOrEqual20() {
		return this == OVER20 || this == OVER30;
	}
}
