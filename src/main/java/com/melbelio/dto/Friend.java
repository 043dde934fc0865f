/*
 * Empty bean; Jackson skips every JSON property when reading it.
 */
package com.melbelio.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Friend {
}
