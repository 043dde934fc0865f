/*
 * Checks the route helpers on one L-shaped path of 11 points: six points run east along the
 * equator and then five run north, with every second point nudged 0.000002 degrees sideways. At a
 * 25 m tolerance both reducers must keep just the start, the corner and the end. The projection
 * must move each point onto that three-point route, and the distances must come out in meters.
 */
package dk.obberel.mtd.server.garmin.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.melbelio.model.TrackPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class GeoUtilsTest {

    /** East along the equator for 5 steps, then north for 5, with a small wobble. */
    private static ArrayList<GeoPoint> corner() {
        ArrayList<GeoPoint> path = new ArrayList<GeoPoint>();
        for (int i = 0; i <= 5; i++) {
            // The nudge is about 0.2 m, well under 25 m, so only the turn at index 5 (longitude
            // 0.005) matters; timestamps run from 0 to 10000 ms.
            path.add(new GeoPoint(i % 2 * 0.000002, i * 0.001, i * 1000L));
        }
        for (int i = 1; i <= 5; i++) {
            path.add(new GeoPoint(i * 0.001, 0.005 + i % 2 * 0.000002, (5 + i) * 1000L));
        }
        return path;
    }

    @Test
    public void reductionKeepsTheEndsAndTheCorner() {
        ArrayList<GeoPoint> path = corner();
        ArrayList<GeoPoint> reduced = DouglasPeuckerReducer.reduceWithTolerance(path, 25.0);
        assertEquals(3, reduced.size());
        assertSame(path.get(0), reduced.get(0));
        assertSame(path.get(5), reduced.get(1));
        assertSame(path.get(10), reduced.get(2));
        // A tolerance of 0 drops none of the 11 points.
        assertEquals(path.size(), DouglasPeuckerReducer.reduceWithTolerance(path, 0).size());
    }

    @Test
    public void projectionPutsThePointsOnTheReducedRoute() {
        ArrayList<GeoPoint> path = corner();
        ArrayList<GeoPoint> projected = GeoUtils.createProjectedGeoPoints(path, 25.0);
        assertEquals(path.size(), projected.size());
        // Point 1 had latitude 0.000002; projected onto the first leg it gets 0 and keeps its
        // longitude and time.
        assertEquals(0d, projected.get(1).getLatitude(), 1e-6);
        assertEquals(0.001, projected.get(1).getLongitude(), 1e-6);
        assertEquals(1000L, projected.get(1).getTimestamp());
        assertEquals(0.005, projected.get(7).getLongitude(), 1e-6);

        GeoPoint a = new GeoPoint(0, 0, 0);
        GeoPoint b = new GeoPoint(2, 0, 0);
        // (3, 1) lies past b in the segment's direction and gives null; (1, 5), inside the
        // segment's span, gives latitude 1.
        assertNull(GeoUtils.pointOnLine(a, b, new GeoPoint(3, 1, 0)));
        assertEquals(1d, GeoUtils.pointOnLine(a, b, new GeoPoint(1, 5, 0)).getLatitude(), 1e-12);
    }

    @Test
    public void routeDistanceIsInMeters() {
        // 0.01 degree of latitude is about 1112 m; the corner path is about 556 + 556 m.
        assertEquals(1112, new GeoPoint(0, 0, 0).distanceTo(new GeoPoint(0.01, 0, 0)), 1);
        assertEquals(1112, GeoUtils.calcDistance(corner()), 2);
        assertEquals(0, GeoUtils.calcDistance(Arrays.asList(new GeoPoint(1, 1, 0))), 0);
    }

    @Test
    public void trackPointsAreReducedAndThoseWithoutTimeDropped() {
        List<TrackPoint> track = new ArrayList<TrackPoint>();
        for (GeoPoint point : corner()) {
            TrackPoint trackPoint = new TrackPoint();
            trackPoint.setLat(point.getLatitude());
            trackPoint.setLon(point.getLongitude());
            trackPoint.setTime(new Date(point.getTimestamp()));
            track.add(trackPoint);
        }
        // Index 2 lies mid-leg, so the reduction still keeps three points, while the
        // zero-tolerance run keeps only the 10 points that have a time.
        track.get(2).setTime(null);

        List<TrackPoint> reduced = DouglasPeuckerReducerForTrackPoint.reduceWithTolerance(track, 25.0);
        assertEquals(3, reduced.size());
        assertEquals(0.005, reduced.get(1).getLon(), 1e-9);
        assertEquals(0.005, reduced.get(2).getLat(), 1e-9);
        assertEquals(new Date(5000), reduced.get(1).getTime());
        assertEquals(10, DouglasPeuckerReducerForTrackPoint.reduceWithTolerance(track, 0).size());
    }
}
