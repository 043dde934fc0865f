/*
 * Tests MapActivity's decoding of encoded polylines and its drawing of a route. decode turns an
 * encoded string into latitude and longitude pairs. The drawing test renders the activity's
 * content view into a bitmap under native graphics and takes the rows holding blue pixels as the
 * drawn route.
 */
package com.melbelio.android.ui.history.details;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /** The encoded polyline format's own example: three points, with negative longitudes. */
    @Test
    public void anEncodedRouteDecodesToItsPoints() {
        // Each point comes back as a two-element array, latitude first and longitude second, as
        // the asserts read it.
        List<double[]> points = MapActivity.decode("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        assertEquals(3, points.size());
        assertArrayEquals(new double[]{38.5, -120.2}, points.get(0), 1E-9);
        assertArrayEquals(new double[]{40.7, -120.95}, points.get(1), 1E-9);
        assertArrayEquals(new double[]{43.252, -126.453}, points.get(2), 1E-9);
    }

    /** A route due east, 0.02 degrees long, is drawn across the middle of the screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRouteWithoutLatitudeSpanIsCentred() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra(MapActivity.ENCODED_ROUTE, "_eunI_wfhA?_|B");
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int top = view.getHeight();
        int bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only exact Color.BLUE pixels count as the route.
                if (bitmap.getPixel(x, y) == Color.BLUE) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // With every point at one latitude, the route's middle row must lie within 2 pixels of
        // mid-height. For example, a view 800 high has its centre at 400, and route rows 398 to
        // 402 also give 400.
        assertEquals(view.getHeight() / 2.0, (top + bottom) / 2.0, 2);
    }
}
