/*
 * Serializable bean with no fields; every JSON property is skipped on reading.
 */
package com.melbelio.dto.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainingCommentsMobile implements Serializable {
}
