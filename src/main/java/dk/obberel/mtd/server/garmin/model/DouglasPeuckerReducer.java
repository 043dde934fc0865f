package dk.obberel.mtd.server.garmin.model;

import java.util.ArrayList;

public class DouglasPeuckerReducer {

	/**
	 * Keeps the first and last point and every point farther than tolerance (latitudeE6/longitudeE6
	 * units) from the line it would be dropped from. The kept points are the given objects, in order.
	 */
	public static ArrayList<GeoPoint> reduceWithTolerance(ArrayList<GeoPoint> shape, double tolerance) {
		int n = shape.size();
		if (tolerance <= 0.0 || n < 3) {
			return new ArrayList<GeoPoint>(shape);
		}
		boolean[] marked = new boolean[n];
		marked[0] = true;
		marked[n - 1] = true;
		DouglasPeuckerReducerForTrackPoint.douglasPeuckerReduction(shape, marked, tolerance, 0, n - 1);

		ArrayList<GeoPoint> reduced = new ArrayList<GeoPoint>(n);
		for (int i = 0; i < n; ++i) {
			if (marked[i]) {
				reduced.add(shape.get(i));
			}
		}
		return reduced;
	}
}
