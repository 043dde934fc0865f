package com.melbelio.android.ui.history.details;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /** The encoded polyline format's own example: three points, with negative longitudes. */
    @Test
    public void anEncodedRouteDecodesToItsPoints() {
        List<double[]> points = MapActivity.decode("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        assertEquals(3, points.size());
        assertArrayEquals(new double[]{38.5, -120.2}, points.get(0), 1E-9);
        assertArrayEquals(new double[]{40.7, -120.95}, points.get(1), 1E-9);
        assertArrayEquals(new double[]{43.252, -126.453}, points.get(2), 1E-9);
    }
}
