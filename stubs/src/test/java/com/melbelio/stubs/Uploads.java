/*
 * Part of the back-end stand-in (see BackendServer): turns an uploaded FIT activity file into a
 * training with the FIT SDK, and scores it against the plan's workout with the app's own scoring
 * (IPointUtils).
 */
package com.melbelio.stubs;

import com.garmin.fit.Decode;
import com.garmin.fit.LapMesg;
import com.garmin.fit.LapTrigger;
import com.garmin.fit.MesgBroadcaster;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.melbelio.dto.model.ActivityUpload;
import com.melbelio.dto.model.TrainingMobile;
import com.melbelio.dto.model.WorkoutMobile;
import com.melbelio.model.Route;
import com.melbelio.model.SubTraining;
import com.melbelio.model.Training;
import com.melbelio.model.Weather;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import dk.obberel.common.client.util.training.IPointUtils;

class Uploads {
    private static final double DEGREES_PER_SEMICIRCLE = 180 / Math.pow(2, 31);

    /**
     * The training of the upload's FIT file, scored against workout (null for a run without one).
     */
    static TrainingMobile training(ActivityUpload upload, long id, WorkoutMobile workout) {
        final Training training = new Training();
        final List<double[]> route = new ArrayList<double[]>();
        final int[] cadence = new int[2];
        Decode decode = new Decode();
        MesgBroadcaster broadcaster = new MesgBroadcaster(decode);
        broadcaster.addListener((RecordMesg record) -> {
            if (record.getPositionLat() != null && record.getPositionLong() != null) {
                route.add(new double[]{record.getPositionLat() * DEGREES_PER_SEMICIRCLE, record.getPositionLong() * DEGREES_PER_SEMICIRCLE});
            }
            if (record.getCadence() != null && record.getCadence() > 0) {
                cadence[0] += record.getCadence();
                cadence[1]++;
            }
        });
        broadcaster.addListener((LapMesg lap) -> {
            SubTraining subTraining = new SubTraining();
            subTraining.setStartTime(lap.getStartTime().getDate());
            subTraining.setQuantity(lap.getTotalDistance());
            subTraining.setTotalTrainingTimeInSecond(Math.round(lap.getTotalElapsedTime()));
            subTraining.setTimeTriggerMethod(lap.getLapTrigger() == LapTrigger.TIME);
            training.getSubTrainings().add(subTraining);
        });
        broadcaster.addListener((SessionMesg session) -> {
            training.setDate(session.getStartTime().getDate());
            training.setQuantity(session.getTotalDistance());
            int seconds = Math.round(session.getTotalElapsedTime());
            training.setSeconds(seconds);
            training.setTrainingHours(seconds / 3600);
            training.setTrainingMinutes(seconds % 3600 / 60);
            training.setTrainingSeconds(seconds % 60);
        });
        broadcaster.run(new ByteArrayInputStream(Base64.getDecoder().decode(upload.getFit())));

        training.setId(id);
        training.setAvgCadence(cadence[1] > 0 ? cadence[0] / cadence[1] : null);
        Route encoded = new Route();
        encoded.setEncodedRouteSmall(encode(route));
        training.setRoute(encoded);
        training.setWeather(weather(upload.getWeather()));
        TrainingMobile mobile = IPointUtils.createTrainingMobileFromTraining(training);
        IPointUtils.createWorkoutMobileWithAllStepsAndScores(training, mobile, workout == null ? null : TrainingPlans.toWorkOut(workout));
        return mobile;
    }

    /** The weather API's answer (main.temp, wind.speed, weather[0].id and icon), or null. */
    private static Weather weather(Map answer) {
        if (answer == null || answer.get("main") == null) {
            return null;
        }
        Weather weather = new Weather();
        weather.setTemp(((Number) ((Map) answer.get("main")).get("temp")).doubleValue());
        weather.setWind(((Number) ((Map) answer.get("wind")).get("speed")).doubleValue());
        Map first = (Map) ((List) answer.get("weather")).get(0);
        weather.setWeatherId(((Number) first.get("id")).intValue());
        weather.setIcon((String) first.get("icon"));
        return weather;
    }

    /** The points in the encoded polyline format. */
    static String encode(List<double[]> points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1E5);
            long lng = Math.round(point[1] * 1E5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                encoded.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }
}
