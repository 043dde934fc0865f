/*
 * Shows the summary of one training: distance, duration, date, average speed, pace, score,
 * cadence, weather and a static route map. The training arrives through newInstance or is read
 * back from the saved bundle in onCreate, and onStart uses it without a null check, so one of
 * those must have run first. onStart starts the bitmap spice manager and registers a pre-draw
 * listener that requests the map only once the map view has a measured size. It then fills the
 * text views directly, and onStop stops the manager that onStart started.
 */
package com.melbelio.android.ui.history.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.melbelio.android.R;
import com.melbelio.android.base.BaseActionBarActivity;
import com.melbelio.android.utils.DistanceUtils;
import com.melbelio.android.utils.TimeUtils;
import com.melbelio.dto.model.TrainingMobile;
import com.melbelio.dto.model.WeatherMobile;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.okhttp.simple.OkHttpBitmapRequest;
import com.octo.android.robospice.spicelist.okhttp.OkHttpBitmapSpiceManager;

import java.io.File;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.util.temp.Ln;

@EFragment(R.layout.training_detail_overview)
public class TrainingOverviewFragment extends Fragment {

    @ViewById(R.id.training_detail_overview_distance_value)
    TextView distance;

    @ViewById(R.id.training_detail_overview_time_value)
    TextView time;

    @ViewById(R.id.training_detail_overview_date_value)
    TextView dateField;

    @ViewById(R.id.training_detail_overview_cadence_value)
    TextView cadence;

    @ViewById(R.id.training_detail_overview_score)
    TextView score;

    @ViewById(R.id.training_detail_overview_pace)
    TextView pace;

    /**
     * Despite its name this field is bound to the view whose id ends in _hit and shows pace in
     * min/km, while the pace field shows speed in km/t.
     */
    @ViewById(R.id.training_detail_overview_hit)
    TextView minutesPerKm;

    @ViewById(R.id.training_detail_overview_map)
    ImageView imageView;

    @ViewById(R.id.training_detail_overview_weather)
    TextView weather;

    @ViewById(R.id.weather_icon)
    ImageView weatherIcon;

    /**
     * Saved under the key "training" in onSaveInstanceState and read back in onCreate; onStart
     * dereferences it throughout, so a fragment that was neither built by newInstance nor restored
     * from a bundle fails there.
     */
    protected TrainingMobile trainingMobile;


    /**
     * Reset to false on each onStart so the pre-draw listener sends at most one map request per
     * start, even though onPreDraw runs before every frame.
     */
    boolean imageViewSizeSet = false;
    /**
     * Created once with the fragment and reused; onStart starts it with the activity, onStop stops
     * it, and the map request is executed through it.
     */
    private OkHttpBitmapSpiceManager spiceManagerBinary = new OkHttpBitmapSpiceManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Ln.d("onCreate");
        //Restore state if available
        if (savedInstanceState != null && savedInstanceState.get("training") != null) {
            trainingMobile = (TrainingMobile) savedInstanceState.get("training");
            Ln.d("we have a savedinstancestate" + trainingMobile.getId());
        } else {
            Ln.d("No saved instance state");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("training", trainingMobile);
    }

    public static TrainingOverviewFragment newInstance(TrainingMobile trainingToBeShown) {

        // Instantiates TrainingOverviewFragment_, the class AndroidAnnotations pairs with
        // @EFragment, so the layout and the @ViewById bindings apply to the returned fragment.
        TrainingOverviewFragment_ fragment = new TrainingOverviewFragment_();
        fragment.trainingMobile = trainingToBeShown;
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        imageViewSizeSet = false;
        spiceManagerBinary.start(getActivity());
        // The measured size is zero before layout, so the map request waits for the first pre-draw
        // pass, when the image view has been measured, and uses that pixel size for the map.
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The flag and the listener removal both keep later frames from sending the
                // request again.
                if (!imageViewSizeSet) {
                    imageViewSizeSet = true;
                    // Added again by the next onStart.
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    long height = imageView.getMeasuredHeight();
                    long width = imageView.getMeasuredWidth();
                    // The color and the encoded route are both percent-encoded before being placed
                    // in the query string.
                    String color = Uri.encode("0x1DA6ED");

                    String urlEncodedMapAsString = Uri.encode(trainingMobile.getEncodedRoute());
                    // %7C is an encoded '|' that separates the path options; a 720x400 view, for
                    // example, yields size=720x400, so the map image matches the view's pixels.
                    final String url = "http://maps.googleapis.com/maps/api/staticmap?size=" + width + "x" + height + "&path=weight:10%7Ccolor:" + color + "%7Cenc:" + urlEncodedMapAsString + "&sensor=false";


                    // One cache file per training id.
                    File cacheFile = new File(getActivity().getCacheDir(), "training_detail_map_" + trainingMobile.getId());

                    OkHttpBitmapRequest request = new OkHttpBitmapRequest(url, cacheFile);

                    // The cache key also carries the size and the color, so the same training
                    // shown at another view size is requested again instead of reusing a bitmap of
                    // the wrong size.
                    spiceManagerBinary.execute(request, "_overview_map" + trainingMobile.getId() + "_" + width + "x" + height + "_" + color, 0L, new RequestListener<Bitmap>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            // On failure the image stays empty and no click listener is attached,
                            // so the map cannot be opened.
                            Crashlytics.logException(spiceException);
                            Ln.e(spiceException);
                        }

                        @Override
                        public void onRequestSuccess(Bitmap bitmap) {

                            Drawable d = new BitmapDrawable(getResources(), bitmap);
                            imageView.setImageDrawable(d);
                            Ln.d("imageview size:" + imageView.getWidth() + "," + imageView.getHeight());

                            // The map becomes clickable only after a bitmap arrives; tapping it
                            // opens MapActivity with the training's encoded route.
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), MapActivity.class);
                                    intent.putExtra(MapActivity.ENCODED_ROUTE, trainingMobile.getEncodedRoute());
                                    startActivity(intent);
                                }
                            });

                        }
                    });

                }
                // Returning true lets the pending frame draw.
                return true;
            }
        });


        // Abbreviated date with year, two spaces, then the time, both formatted by DateUtils for
        // the device locale.
        String dateAsString = DateUtils.formatDateTime(getActivity(), trainingMobile.getDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_ALL) + "  " + DateUtils.formatDateTime(getActivity(), trainingMobile.getDate().getTime(), DateUtils.FORMAT_ABBREV_TIME | DateUtils.FORMAT_SHOW_TIME);

        ((BaseActionBarActivity) getActivity()).setActionBarTitle(getString(R.string.training_detail_titlebar));
        distance.setText(DistanceUtils.getDistanceInKm(trainingMobile.getDistance()) + " km");
        dateField.setText(dateAsString);
        // Speed and pace need both a positive distance and a positive duration; otherwise both
        // show "-" and no division by zero happens.
        if (trainingMobile.getDistance() > 0 && trainingMobile.getDurationInSecond() > 0) {
            // Distance is treated as metres and duration as seconds: 5000 m over 1800 s gives 5 /
            // 0.5 = 10 km/h.
            double speedInKmPerHour = (trainingMobile.getDistance() / 1000) / ((double) trainingMobile.getDurationInSecond() / 3600);
            pace.setText(DistanceUtils.formatNumber1Digits(speedInKmPerHour) + " km/t");
            minutesPerKm.setText(TimeUtils.getPace(trainingMobile.getDistance(), trainingMobile.getDurationInSecond()) + "min/km");
        } else {
            pace.setText("-");
            minutesPerKm.setText("-");
        }

        score.setText("" + trainingMobile.getScore());
        cadence.setText(trainingMobile.getAvgCadence() + " " + getString(R.string.training_detail_cadence));
        time.setText(TimeUtils.convertSecondsToHourMinuteAndSecondString(trainingMobile.getDurationInSecond()));
        // Each weather part falls back to "-" when the weather object or that single value is
        // missing.
        String windString = "-";
        String tempString = "-";
        if (trainingMobile.getWeather() != null) {
            // Wind is shown in m/s; the temperature arrives in Kelvin, so 288.15 becomes 15 before
            // formatting.
            if (trainingMobile.getWeather().getWind() != null)
                windString = DistanceUtils.formatNumber1Digits(trainingMobile.getWeather().getWind()) + " m/s";
            // temperature is delivered in Kelvin
            if (trainingMobile.getWeather().getTemp() != null)
                tempString = DistanceUtils.formatNumber1Digits(trainingMobile.getWeather().getTemp() - 273.15) + "°";
            // Without a weather id the icon keeps whatever the layout gives it.
            if (trainingMobile.getWeather().getWeatherId() != null)
                setWeatherIcon(trainingMobile.getWeather());

        }

        // Shown as "temperature / wind", for example "- / -" when the training has no weather.
        weather.setText(tempString + " / " + windString);


    }

    @Override
    public void onStop() {
        // Pairs with the start call in onStart.
        spiceManagerBinary.shouldStop();
        super.onStop();
    }

    /**
     * Maps weather-condition id ranges to drawables, checking the branches top to bottom; ids that
     * match no branch, such as 505 or 900, leave the current icon unchanged.
     */
    private void setWeatherIcon(WeatherMobile weatherMobile) {
        // The Integer is unboxed in the comparisons below, so the caller checks it for null first,
        // as onStart does.
        Integer weatherId = weatherMobile.getWeatherId();
        //Group 2xx Thunderstorm e.g. 202
        if (weatherId >= 200 && weatherId < 300) {
            weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable.icn4_weather_thunder));
            //Group 3xx Drizzle, plus the showers 520-522 and 531

        } else if ((weatherId >= 300 && weatherId < 400) || weatherId == 520 || weatherId == 521 || weatherId == 522 || weatherId == 531) {
            weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable.icn4_weather_lightrain));

            //range [500,501,502,503,504] Rain
        } else if (weatherId >= 500 && weatherId <= 504) {
            weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable.icn4_weather_lightrain));

            // range 6xx Snow, and 511
        } else if (weatherId == 511 || (weatherId >= 600 && weatherId <= 622)) {
            weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable.icn4_weather_snow));

            //range 7xx Atmosphere
        } else if (weatherId >= 700 && weatherId <= 799) {
            weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable.icn4_weather_fog));

            // range 800 Clear
        } else if (weatherId == 800) {
            weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable.icn4_weather_sunny));

            // range 80x clouds
        } else if (weatherId == 801) {
            weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable.icn4_weather_partlycloudy));
        } else if (weatherId == 802 || weatherId == 803 || weatherId == 804) {
            weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable.icn4_weather_cloudy));
        }
    }
}
