/*
 * Selects the measurement system, metric or imperial, and carries no labels.
 */
package com.melbelio.model.trainingprogram.enums;

public enum Unit{
	Metric, Imperial;
}
