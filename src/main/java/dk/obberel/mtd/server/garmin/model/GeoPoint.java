package dk.obberel.mtd.server.garmin.model;

/**
 * A position in degrees with the time it was logged (ms). latitudeE6 and longitudeE6 hold the
 * same position in millionths of a degree and follow every change of latitude and longitude.
 */
public class GeoPoint {

	private static final double EARTH_RADIUS_METERS = 6371000;

	private double latitude;
	private double longitude;
	private long timestamp;

	int latitudeE6;
	int longitudeE6;

	public GeoPoint(double latitude, double longitude, long timestamp) {
		setLatitude(latitude);
		setLongitude(longitude);
		this.timestamp = timestamp;
	}

	/**
	 * Great-circle (haversine) distance in meters.
	 */
	public double distanceTo(GeoPoint other) {
		double dLat = Math.toRadians(other.latitude - latitude);
		double dLon = Math.toRadians(other.longitude - longitude);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(other.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * EARTH_RADIUS_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
		this.latitudeE6 = (int) Math.round(latitude * 1E6);
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
		this.longitudeE6 = (int) Math.round(longitude * 1E6);
	}

	public long getTimestamp() {
		return timestamp;
	}
}
