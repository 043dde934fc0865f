package dk.obberel.mtd.server.garmin.model;

import com.melbelio.model.TrackPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DouglasPeuckerReducerForTrackPoint {

	/**
	 * Points lacking latitude, longitude or time are dropped first, so the result can be shorter
	 * even when nothing is reduced. tolerance is in latitudeE6/longitudeE6 units.
	 */
	public static ArrayList<TrackPoint> reduceWithTolerance(List<TrackPoint> shapeTrackPoint, double tolerance) {

		//Convert input list to list of geopoints
		ArrayList<GeoPoint> shape = new ArrayList<GeoPoint>();
		for (TrackPoint tp : shapeTrackPoint) {
			if (tp.getLat() != null && tp.getLon() != null && tp.getTime() != null) {
				GeoPoint gp = new GeoPoint(tp.getLat().doubleValue(), tp.getLon().doubleValue(), tp.getTime().getTime());
				shape.add(gp);
			}
		}
		
		int n = shape.size();

		ArrayList<TrackPoint> list;

		// With tolerance 0 or below, or fewer than 3 usable points, every usable point is returned
		// unreduced.
		if (tolerance <= 0.0 || n < 3) {
			list = convertToPoints(shape);
			return list;
		}

		// always keep the first and last point
		boolean[] marked = new boolean[n];
		for (int i = 1; i < (n - 1); ++i) {
			marked[i] = false;
		}
		marked[n - 1] = true;
		marked[0] = true;

		douglasPeuckerReduction(shape, marked, tolerance, 0, n - 1);

		ArrayList<GeoPoint> newShape = new ArrayList<GeoPoint>(n);
		for (int i = 0; i < n; ++i) {
			if (marked[i]) {
				newShape.add(shape.get(i));
			}
		}

		// return the array of points
		list = convertToPoints(newShape);

		return list;

	}

	/**
	 * Convert list with GeoPoint to list with TrackPoint.
	 * 
	 * @param geoPoints List with geopoints to convert.
	 * @return List with TrackPoint.
	 */
	private static ArrayList<TrackPoint> convertToPoints(List<GeoPoint> geoPoints) {

		ArrayList<TrackPoint> trackPoints = new ArrayList<TrackPoint>();
		
		for (GeoPoint shape : geoPoints) {
			TrackPoint trackPoint = new TrackPoint();
			trackPoint.setLat(shape.getLatitude());
			trackPoint.setLon(shape.getLongitude());
			trackPoint.setTime(new Date(shape.getTimestamp()));
			trackPoints.add(trackPoint);
		}
		return trackPoints;

	}

	static void douglasPeuckerReduction(ArrayList<GeoPoint> shape, boolean[] marked, double tolerance, int firstIdx, int lastIdx) {

		// Spans with no interior point need no work, because their endpoints are already marked.
		if (lastIdx > (firstIdx + 1)) {

			double maxDistance = 0.0;
			int indexFarthest = 0;

			GeoPoint firstPoint = shape.get(firstIdx);
			GeoPoint lastPoint = shape.get(lastIdx);
			for (int idx = firstIdx + 1; idx < lastIdx; ++idx) {
				GeoPoint point = shape.get(idx);
				double distance = orthogonalDistance(point, firstPoint, lastPoint);
				if (distance > maxDistance) {
					maxDistance = distance;
					indexFarthest = idx;
				}
			}

			// tolerance is positive here, so passing this test means indexFarthest was set in the
			// loop. Both halves share indexFarthest as an endpoint.
			if (maxDistance > tolerance) {
				marked[indexFarthest] = true;
				douglasPeuckerReduction(shape, marked, tolerance, firstIdx, indexFarthest);
				douglasPeuckerReduction(shape, marked, tolerance, indexFarthest, lastIdx);
			}

		}

	}

	public static double orthogonalDistance(GeoPoint point, GeoPoint lineStart, GeoPoint lineEnd) {

		// segment to a line
		double l;
		// vertex point coordinates
		double x;
		double y;
		// start point of segment coordinates
		double x1;
		double y1;
		// end point of segment coordinates
		double x2;
		double y2;

		x = point.latitudeE6;
		y = point.longitudeE6;
		x1 = lineStart.latitudeE6;
		y1 = lineStart.longitudeE6;
		x2 = lineEnd.latitudeE6;
		y2 = lineEnd.longitudeE6;

		// area of the triangle
		double area = Math.abs(((1.0 * x1 * y2 + 1.0 * x2 * y + 1.0 * x * y1) - (1.0 * x2 * y1 + 1.0 * x * y2 + 1.0 * x1 * y)) / 2);
		// length of the base
		l = Math.hypot(x1 - x2, y1 - y2);

		// Twice the triangle area over the base gives the height. Example: point (1,1) and line
		// (0,0)-(2,0) give area 1, base 2 and distance 1. Coinciding endpoints give 0/0, which is
		// NaN and never beats maxDistance.
		return area / l * 2;

	}
}
