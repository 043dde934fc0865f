/*
 * A serializable week of a training program, holding its workouts in an ordered list that starts
 * empty and can be replaced whole.
 */
package com.melbelio.model.trainingprogram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Week implements Serializable {
	private List<WorkOut> workOuts = new ArrayList<WorkOut>();

	public List<WorkOut> getWorkOuts() {
		return workOuts;
	}

	public void setWorkOuts(List<WorkOut> workOuts) {
		this.workOuts = workOuts;
	}
}
