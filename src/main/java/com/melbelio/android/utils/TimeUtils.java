/*
 * Formats running paces as minutes per kilometre and durations as h:mm:ss or mm:ss, and computes
 * speed in km/h. The pace overloads reduce distance and time to metres per second, then to whole
 * seconds per kilometre, before getPace(int) formats the result.
 */
package com.melbelio.android.utils;

import com.melbelio.dto.model.StepMobile;

public class TimeUtils {

    public static String getPace(int speedInSecondsPrKm) {
        // Zero or negative input returns this placeholder with a trailing space; paces under 30 s
        // or over 3599 s per km get it without the space.
        String timeString = "-:-- ";

        if (speedInSecondsPrKm > 0) {
            int minutes = speedInSecondsPrKm / 60;
            int secondsRest = speedInSecondsPrKm % 60;

            if ((speedInSecondsPrKm > 3599) || (speedInSecondsPrKm < 30)) {
                timeString = "-:--";
            } else {
                // Seconds are zero-padded, e.g. 305 s/km prints 5:05.
                timeString = minutes + ":"
                        + (secondsRest < 10 ? "0" + secondsRest : secondsRest);
            }
        }
        return timeString;
    }

    public static String getPace(double distanceInMeter, int timeInSeconds) {
        // Double division means zero time gives an Infinity or NaN speed, which later casts to 0
        // and shows the placeholder; e.g. 4000 m in 1000 s is 4 m/s, which is 250 s/km and prints
        // 4:10.
        double speedInMPrS = distanceInMeter / timeInSeconds;
        return getPaceFromSpeed(speedInMPrS);

    }

    public static String getPaceFromSpeed(double speedInMPrS) {
        double speedInSecondsPrKm = 1000.0f / speedInMPrS;
        // The cast truncates fractional seconds rather than rounding them.
        return getPace((int) speedInSecondsPrKm);
    }

    public static String convertSecondsToHourMinuteAndSecondString(long timeInSeconds) {
        return convertSecondsToHourMinuteAndSecondString(timeInSeconds, false);
    }

    public static String convertSecondsToHourMinuteAndSecondString(long timeInSeconds, boolean removeHoursIfZero) {
        String timeString = "0:00:00";
        if (timeInSeconds > 0) {
            int trainingTimeSeconds = (int) timeInSeconds;

            int trainingHours = trainingTimeSeconds / 3600;

            int trainingMinutes = (trainingTimeSeconds % 3600) / 60;

            int trainingSeconds = trainingTimeSeconds % 60;

            String trainingTimeHours;
            if (trainingHours >= 0) {
                trainingTimeHours = "" + trainingHours;
            } else {
                trainingTimeHours = "0";
            }


            String trainingTimeMinutes;
            // Minutes are padded only when hours are shown, e.g. 3725 s gives 1:02:05, but 125 s
            // with removeHoursIfZero gives 2:05.
            if (trainingMinutes < 10 && !(removeHoursIfZero && ("0".equals(trainingTimeHours)))) {
                trainingTimeMinutes = "0" + trainingMinutes;
            } else {
                trainingTimeMinutes = "" + trainingMinutes;
            }

            String trainingTimeSecondsString;
            if (trainingSeconds >= 10) {
                trainingTimeSecondsString = "" + trainingSeconds;
            } else {
                trainingTimeSecondsString = "0" + trainingSeconds;
            }

            if (removeHoursIfZero && ("0".equals(trainingTimeHours))) {
                timeString = trainingTimeMinutes + ":" + trainingTimeSecondsString;
            } else {
                timeString = trainingTimeHours + ":" + trainingTimeMinutes + ":" + trainingTimeSecondsString;
            }
        } else {
            if (removeHoursIfZero) {
                // Non-positive input gives 0:00:00, or 00:00 when hours are dropped.
                timeString = "00:00";
            }
        }

        return timeString;
    }

    public static String convertSecondsToHourMinuteAndSecondString(final StepMobile step) {
        // Null minutes or seconds count as zero, and hours are dropped whenever they are zero.
        int seconds = 0;
        if (step.getMinutes() != null) {
            seconds += step.getMinutes() * 60;
        }

        if (step.getSeconds() != null) {
            seconds += step.getSeconds();
        }

        return convertSecondsToHourMinuteAndSecondString(seconds, true);
    }

    public static double getSpeed(double distanceInMeter, int timeInSeconds) {
        double speedInMPrS = distanceInMeter / timeInSeconds;
        // Multiplying m/s by 3600 and dividing by 1000 gives km/h, e.g. 1000 m in 250 s is 4 m/s,
        // which gives 14.4.
        return (speedInMPrS * 3600) / 1000;
    }
}
