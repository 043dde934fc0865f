/*
 * Reads an encoded route from the intent, decodes it into latitude and longitude pairs, and draws
 * it as a path in a custom view. The route is decoded once in onCreate and then read by the view
 * on each draw. The drawing keeps the route's proportions, fits it inside a margin and centres it.
 */
package com.melbelio.android.ui.history.details;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;

import com.melbelio.android.R;
import com.melbelio.android.base.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a training's route, given as an encoded polyline, scaled to the screen.
 */
public class MapActivity extends BaseActionBarActivity {

    /**
     * Callers put the encoded polyline into the intent under this key.
     */
    public static final String ENCODED_ROUTE = "com.melbelio.android.encoded_route";

    private List<double[]> route;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String encoded = getIntent().getStringExtra(ENCODED_ROUTE);
        // With no extra, the route is empty and nothing is drawn.
        route = encoded != null ? decode(encoded) : new ArrayList<double[]>();
        setContentView(new RouteView(this));
        setActionBarTitle(getString(R.string.training_detail_map_title));
    }

    /**
     * The points (latitude, longitude) of a polyline in the encoded polyline format.
     */
    static List<double[]> decode(String encoded) {
        List<double[]> points = new ArrayList<double[]>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] next = new int[2];
            for (int i = 0; i < 2; i++) {
                int result = 0;
                int shift = 0;
                int b;
                do {
                    // Each character holds 5 bits of data plus 63, which keeps the encoded
                    // characters printable.
                    b = encoded.charAt(index++) - 63;
                    // The 5-bit chunks arrive lowest first, so each one is shifted 5 bits further
                    // left than the one before.
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit carries the sign: 4 decodes to 2, while 3 decodes to ~1, which is
                // -2.
                next[i] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += next[0];
            lng += next[1];
            // Values are deltas from the previous point in units of 1e-5 degrees, so they are
            // summed and then divided.
            points.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return points;
    }

    private class RouteView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        RouteView(Context context) {
            super(context);
            paint.setColor(Color.BLUE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // At least two points are needed to draw a line.
            if (route.size() < 2) {
                return;
            }
            // -Double.MAX_VALUE is used as the start for the maxima because Double.MIN_VALUE is
            // the smallest positive double, not the most negative value.
            double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
            for (double[] p : route) {
                minLat = Math.min(minLat, p[0]);
                maxLat = Math.max(maxLat, p[0]);
                minLng = Math.min(minLng, p[1]);
                maxLng = Math.max(maxLng, p[1]);
            }
            float margin = 24;
            // The smaller scale wins so the route fits both ways, and 1e-9 avoids dividing by zero
            // when a span is zero. For a 1000 by 2000 view and spans of 0.01, the scale is min(952
            // / 0.01, 1952 / 0.01) = 95200.
            double scale = Math.min((getWidth() - 2 * margin) / Math.max(maxLng - minLng, 1E-9), (getHeight() - 2 * margin) / Math.max(maxLat - minLat, 1E-9));
            // The route is centred both ways, whichever span sets the scale.
            double left = (getWidth() - (maxLng - minLng) * scale) / 2;
            // In that example the bottom is (2000 + 952) / 2 = 1476, so the route fills 524 to
            // 1476 vertically.
            double bottom = (getHeight() + (maxLat - minLat) * scale) / 2;
            Path path = new Path();
            for (int i = 0; i < route.size(); i++) {
                float x = (float) (left + (route.get(i)[1] - minLng) * scale);
                // Screen y grows downward, so latitude is subtracted from the bottom edge to keep
                // north up.
                float y = (float) (bottom - (route.get(i)[0] - minLat) * scale);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
