package dk.obberel.mtd.server.garmin.model;

import java.util.ArrayList;
import java.util.List;

public class GeoUtils {
	
	/**
	 * Create a list of projected geopoints on the basis of Douglas Peucker calculation If projection is outside then it will not be added
	 * 
	 * @param originalGeoPoints : original geopoints, that should be projected
	 * @param tolerance : used to reduce the original geopoints
	 * @return A list of projected geopoints - if projection is outside the geometric figure is will be ignored
	 */
	public static ArrayList<GeoPoint> createProjectedGeoPoints(ArrayList<GeoPoint> originalGeoPoints, double tolerance) {

		// Each kept point is followed by the original points between it and the next kept point,
		// replaced by their projections onto that segment.
		ArrayList<GeoPoint> reducedGeoPoints = DouglasPeuckerReducer.reduceWithTolerance(originalGeoPoints, tolerance);
		ArrayList<GeoPoint> listWithProjectedGeoPoints = new ArrayList<GeoPoint>();

		for (int i = 0; i < reducedGeoPoints.size(); i++) {
			// Any reduced geopoints should be keeped at this values
			GeoPoint startPointOfSegment = reducedGeoPoints.get(i);
			listWithProjectedGeoPoints.add(startPointOfSegment);

			// If this is the last then we are at the end also
			if (i == (reducedGeoPoints.size() - 1)) {
				break;
			}
			GeoPoint endPointOfSegment = reducedGeoPoints.get(i + 1);

			// find the segment of the orginal that is in line with the reduced
			int indexInOriginalList = originalGeoPoints.indexOf(startPointOfSegment);
			int indexOfEndPointInOriginalList = originalGeoPoints.indexOf(endPointOfSegment);
			// indexOf matches by equals and takes the first occurrence. If the end index is not
			// after the start index, nothing is projected for this segment.
			for (int iOrg = indexInOriginalList + 1; iOrg < indexOfEndPointInOriginalList; iOrg++) {
				GeoPoint originalPoint = originalGeoPoints.get(iOrg);
				GeoPoint newPoint = pointOnLine(startPointOfSegment, endPointOfSegment, originalPoint);
				if (newPoint != null) {
					listWithProjectedGeoPoints.add(newPoint);
				}
			}
		}

		return listWithProjectedGeoPoints;

	}

	/**
	 * Return the projection of pt on the line between line1 and line2, or null if it falls outside the segment.
	 * 
	 * @param pt : intermediate point in line between line1 and line2
	 */
	public static GeoPoint pointOnLine(GeoPoint line1, GeoPoint line2, GeoPoint pt) {
		// The projection keeps pt's timestamp.
		GeoPoint r = new GeoPoint(0.0, 0.0, pt.getTimestamp());

		// Coinciding endpoints would make uDenominator zero. Nudging a copy of line1 avoids that and
		// leaves the caller's object as it was.
		if ((line1.getLatitude() == line2.getLatitude()) && (line1.getLongitude() == line2.getLongitude())) {
			line1 = new GeoPoint(line1.getLatitude(), line1.getLongitude() - 0.00001, line1.getTimestamp());
		}

		// u is the position along the segment: 0 at line1 and 1 at line2. Example: line
		// (0,0)-(2,0) with pt (1,5) gives u 0.5 and (1,0). pt (3,1) gives u 1.5, which is outside,
		// so null is returned.
		double u = (((pt.getLatitude() - line1.getLatitude()) * (line2.getLatitude() - line1.getLatitude())) + ((pt.getLongitude() - line1.getLongitude()) * (line2
				.getLongitude() - line1.getLongitude())));

		double uDenominator = Math.pow((line2.getLatitude() - line1.getLatitude()), 2) + Math.pow((line2.getLongitude() - line1.getLongitude()), 2);
		u /= uDenominator;

		r.setLatitude(line1.getLatitude() + (u * (line2.getLatitude() - line1.getLatitude())));
		r.setLongitude(line1.getLongitude() + (u * (line2.getLongitude() - line1.getLongitude())));

		double minx = Math.min(line1.getLatitude(), line2.getLatitude());
		double maxx = Math.max(line1.getLatitude(), line2.getLatitude());

		double miny = Math.min(line1.getLongitude(), line2.getLongitude());
		double maxy = Math.max(line1.getLongitude(), line2.getLongitude());

		// For a point on the line, lying inside the endpoints' bounding box means it lies between
		// them.
		boolean isValid = (r.getLatitude() >= minx && r.getLatitude() <= maxx) && (r.getLongitude() >= miny && r.getLongitude() <= maxy);

		if (!isValid) {
			r = null;
		}

		return r;
	}

	/**
	 * Calculate distance of track
	 * 
	 * @param geoPoints List with all GeoPoints
	 */
	public static double calcDistance(List<GeoPoint> geoPoints) {
		// Empty or single-point lists give 0.
		double dist = 0;
		GeoPoint previousGeoPoint = null;
		for (GeoPoint geoPoint : geoPoints) {
			if (previousGeoPoint != null) {
				dist += previousGeoPoint.distanceTo(geoPoint);
			}
			previousGeoPoint = geoPoint;
		}

		return dist;

	}
}
