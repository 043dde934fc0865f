/*
 * Holds a platform Location together with the timestamp at which it was logged. An elapsed time
 * can be set later and reads as 0 until it is.
 */
package com.melbelio.android.services;

import android.location.Location;

public class LocationWithTime {
	private Location location;
	private long logTimeStamp;
	private long elapsedTime;

	public LocationWithTime(Location location, long logTimeStamp) {
		super();
		this.location = location;
		this.logTimeStamp = logTimeStamp;

	}

	public Location getLocation() {
		return location;
	}

	public long getLogTimeStamp() {
		return logTimeStamp;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

}
