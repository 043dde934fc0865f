/*
 * A serializable holder for one string, the small encoded route, read and written only through its
 * accessors.
 */
package com.melbelio.model;

import java.io.Serializable;

public class Route implements Serializable {
	private String encodedRouteSmall;

	public String getEncodedRouteSmall() {
		return encodedRouteSmall;
	}

	public void setEncodedRouteSmall(String encodedRouteSmall) {
		this.encodedRouteSmall = encodedRouteSmall;
	}
}
