/*
 * A serializable holder for a training type's name.
 */
package com.melbelio.model;

import java.io.Serializable;

public class TrainingType implements Serializable {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
