/*
 * Formats durations in whole seconds as h:mm:ss, h:mm or m:ss, formats paces in seconds per km as
 * m:ss, and computes paces from a time and a distance. The duration formatters return null for
 * null or non-positive input. The pace formatter returns an empty string for null or for anything
 * outside 30 to 3599 s. IPoint passes its computed paces and race times to these formatters.
 */
package com.melbelio.utils.ipoint;

public class TimeUtil {

    public static String ConvertSecondsToHourMinuteAndSecondString(Integer totalTrainingTimeSeconds) {
        String timeString = null;
        if (totalTrainingTimeSeconds != null && totalTrainingTimeSeconds > 0) {
            int trainingTimeSeconds = totalTrainingTimeSeconds;
            // e.g. 5522 s gives 1 hour, 1922 / 60 = 32 minutes and 2 seconds, so "1:32:02".
            int trainingHours = trainingTimeSeconds / 3600;
            int trainingMinutes = (trainingTimeSeconds % 3600) / 60;
            int trainingSeconds = trainingTimeSeconds % 60;

            String hourString = "";
            // Input is positive, so hours are never negative and this branch always runs; hours
            // get no leading zero, e.g. 307 s gives "0:05:07".
            if (trainingHours >= 0) {
                hourString = trainingHours + ":";
            }
            else {
                hourString = "0" + ":";
            }

            String minuteString = "";
            if (trainingMinutes >= 10) {
                minuteString = "" + trainingMinutes;
            }
            else {
                minuteString = "0" + trainingMinutes;
            }
            String secondString = "";
            if (trainingSeconds >= 10) {
                secondString = "" + trainingSeconds;
            }
            else {
                secondString = "0" + trainingSeconds;
            }

            timeString = hourString + minuteString + ":" + secondString;
        }
        return timeString;
    }

    public static String ConvertSecondsToHourAndMinuteString(Integer totalTrainingTimeSeconds) {
        String timeString = null;
        if (totalTrainingTimeSeconds != null && totalTrainingTimeSeconds > 0) {
            int trainingTimeSeconds = totalTrainingTimeSeconds;
            int trainingHours = trainingTimeSeconds / 3600;
            int trainingMinutes = (trainingTimeSeconds % 3600) / 60;
            int trainingSeconds = trainingTimeSeconds % 60;

            String hourString = "";
            if (trainingHours >= 0) {
                hourString = trainingHours + ":";
            } else {
                hourString = "0" + ":";
            }

            String minuteString = "";
            if (trainingMinutes >= 10) {
                minuteString = "" + trainingMinutes;
            } else {
                minuteString = "0" + trainingMinutes;
            }
            String secondString = "";
            if (trainingSeconds >= 10) {
                secondString = "" + trainingSeconds;
            } else {
                secondString = "0" + trainingSeconds;
            }

            // Only hours and padded minutes, so 5522 s gives "1:32".
            timeString = hourString + minuteString;
        }
        return timeString;
    }

    public static String ConvertSecondsToMinuteAndSecondString(Integer totalTrainingTimeSeconds) {
        String timeString = null;
        if (totalTrainingTimeSeconds != null && totalTrainingTimeSeconds > 0) {
            int trainingTimeSeconds = totalTrainingTimeSeconds;
            // Minutes are not capped at 59, so 3725 s gives "62:05".
            int trainingMinutes = (trainingTimeSeconds / 60);
            int trainingSeconds = trainingTimeSeconds % 60;

            String minuteString = "";
            minuteString = trainingMinutes + ":";
            String secondString = "";
            if (trainingSeconds >= 10) {
                secondString = "" + trainingSeconds;
            } else {
                secondString = "0" + trainingSeconds;
            }

            timeString = minuteString + secondString;
        }
        return timeString;
    }


    public static String getPace(Double speed) {
        String ret = "";
        if (speed != null) {
            // The argument is a pace in seconds per km; e.g. 237.5 gives 3 minutes and (int) 57.5
            // = 57 seconds, so "3:57".
            int min = (int) (speed / 60);
            int sec = (int) (speed % 60);
            if ((speed > (3600 - 1)) || (speed < 30)) {
                ret = "";
            }
            else {
                ret = min + ":" + ((sec < 10) ? ("0" + sec) : sec);
            }
        }
        return ret;
    }

    public static String ConvertSecondsToHourMinuteAndSecondString(double totalTrainingTimeInSecond) {

        Integer trainingTime = null;
        if (totalTrainingTimeInSecond > 0) {
            // The cast drops fractions, e.g. 2893.98 becomes 2893 and "0:48:13"; zero or negative
            // input yields null.
            trainingTime = (int) totalTrainingTimeInSecond;
        }
        return ConvertSecondsToHourMinuteAndSecondString(trainingTime);
    }

    public static String getPaceToAndFrom(Double paceInSeconds, int diff) {
        String from = getPace(paceInSeconds);
        // The first bound is the given pace: e.g. 300 with diff 10 gives "5:00 - 5:10", and a null
        // pace gives " - ".
        String to = getPace(paceInSeconds != null ? paceInSeconds + diff : null);
        return from + " - " + to;
    }


    /**
     * returns pace as seconds per km
     */
    public static double getPace(long timeInSeconds, double distanceInMeter) {
        // e.g. 5000 m in 1500 s is 3.33 m/s, so 300 s per km; zero distance gives infinity.
        double speed = distanceInMeter / timeInSeconds;
        return 1000 / speed;
    }

    public static int getPaceMinutes(long timeInMs, double distanceInMeter) {
        // Milliseconds become seconds per km, truncated, so 317000 ms over 1000 m gives 317 s and
        // 5 minutes; getPaceSeconds returns the 17 left over.
        int lapPace = (int) (((timeInMs / 1000d) / distanceInMeter) * 1000);
        int lapMin = lapPace / 60;
        return lapMin;
    }

    public static int getPaceSeconds(long timeInMs, double distanceInMeter) {
        int lapPace = (int) (((timeInMs / 1000d) / distanceInMeter) * 1000);
        int lapSec = lapPace % 60;

        return lapSec;
    }
    public static String getPaceAsString(int distanceMeter, double timeInSecond) {

        // speed holds seconds per km here; e.g. 10000 m in 2497 s gives 249.7, shown as "4:09".
        double speed = timeInSecond / (distanceMeter / 1000d);
        return getPace(speed);
    }

    public static double getPaceSecondsPrMeter(int totalTrainingTimeSeconds, double quantity) {
        return totalTrainingTimeSeconds / quantity;
    }
}
