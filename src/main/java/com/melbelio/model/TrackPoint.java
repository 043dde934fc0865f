/*
 * A serializable position sample: latitude and longitude as nullable Doubles and the time it was
 * taken; all three stay null until set.
 */
package com.melbelio.model;

import java.io.Serializable;
import java.util.Date;

public class TrackPoint implements Serializable {
	private Double lat;
	private Double lon;
	private Date time;

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}
