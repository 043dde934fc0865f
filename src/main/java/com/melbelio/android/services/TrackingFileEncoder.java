/*
 * Writes one workout into a FIT activity file through the FIT SDK's FileEncoder. The constructor
 * opens the file and writes its file-id message, and saveLocation and writeLapMesg then add
 * records and laps as they happen. writeLastLapMesgToFile closes the open lap, and
 * writeSessionMesgAndCloseLoggerFile writes the session totals and closes the encoder. That call
 * must come last. A separate static helper reads a finished file back as Base64 text.
 */
package com.melbelio.android.services;

import android.location.Location;
import android.util.Base64;

import com.garmin.fit.DateTime;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Fit;
import com.garmin.fit.LapMesg;
import com.garmin.fit.LapTrigger;
import com.garmin.fit.Manufacturer;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.Sport;
import com.melbelio.android.services.coach.Measure;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

import roboguice.util.temp.Ln;

/**
 * Writes a tracked workout as a FIT activity file: a record per GPS fix, a lap message per lap and
 * the session at the end.
 */
public class TrackingFileEncoder {
    /**
     * FIT stores positions as semicircles, where 2^31 equals 180 degrees, so 45 degrees becomes
     * 2^29 = 536870912.
     */
    private static final double SEMICIRCLES_PER_DEGREE = Math.pow(2, 31) / 180;

    private final FileEncoder encoder;

    public TrackingFileEncoder(File file) {
        // The encoder stays open between calls until writeSessionMesgAndCloseLoggerFile closes it.
        encoder = new FileEncoder(file, Fit.ProtocolVersion.V1_0);
        FileIdMesg fileIdMesg = new FileIdMesg();
        fileIdMesg.setType(com.garmin.fit.File.ACTIVITY);
        fileIdMesg.setManufacturer(Manufacturer.DEVELOPMENT);
        fileIdMesg.setTimeCreated(new DateTime(new Date()));
        encoder.write(fileIdMesg);
    }

    /**
     * A record for the fix at the total distance reached before it; cadence in steps per minute.
     */
    public void saveLocation(LocationWithTime locationWithTime, double totalDistance, float distanceToLastPoint, int cadence) {
        Location location = locationWithTime.getLocation();
        RecordMesg record = new RecordMesg();
        // Uses the time the fix was logged, so records follow the same clock as the location
        // updates.
        record.setTimestamp(new DateTime(new Date(locationWithTime.getLogTimeStamp())));
        record.setPositionLat((int) Math.round(location.getLatitude() * SEMICIRCLES_PER_DEGREE));
        record.setPositionLong((int) Math.round(location.getLongitude() * SEMICIRCLES_PER_DEGREE));
        // The distance is cumulative in meters; distanceToLastPoint only appears in the log line
        // below.
        record.setDistance((float) totalDistance);
        record.setSpeed(location.getSpeed());
        record.setAltitude((float) location.getAltitude());
        // Cadence is narrowed to short for the FIT field.
        record.setCadence((short) cadence);
        encoder.write(record);
        Ln.v("Saved location, " + distanceToLastPoint + " m from the last one");
    }

    public void writeLapMesg(long lapStartTime, float lapDistance, long lapTimeInMs, LapTrigger trigger) {
        LapMesg lap = new LapMesg();
        lap.setStartTime(new DateTime(new Date(lapStartTime)));
        // The lap's end stamp is its start plus its duration, so a lap starting at t with 90500 ms
        // ends at t + 90500.
        lap.setTimestamp(new DateTime(new Date(lapStartTime + lapTimeInMs)));
        lap.setTotalDistance(lapDistance);
        // FIT takes seconds, so 90500 ms becomes 90.5 s; elapsed time and timer time get the same
        // value.
        lap.setTotalElapsedTime(lapTimeInMs / 1000f);
        lap.setTotalTimerTime(lapTimeInMs / 1000f);
        lap.setLapTrigger(trigger);
        encoder.write(lap);
    }

    /**
     * The lap that is running when the workout stops.
     */
    public void writeLastLapMesgToFile(Measure measure) {
        writeLapMesg(measure.getLapStartTime(), (float) measure.getLapDistanceMeter(), measure.getLapElapsedTimeInMs(), LapTrigger.SESSION_END);
    }

    public void writeSessionMesgAndCloseLoggerFile(Measure measure) {
        SessionMesg session = new SessionMesg();
        session.setStartTime(new DateTime(new Date(measure.getStartTime())));
        // The session is stamped with the current time, the moment it is written.
        session.setTimestamp(new DateTime(new Date()));
        session.setSport(Sport.RUNNING);
        session.setTotalDistance((float) measure.getTotalDistanceMeter());
        session.setTotalElapsedTime(measure.getTotalElapsedTimeInMs() / 1000f);
        session.setTotalTimerTime(measure.getTotalElapsedTimeInMs() / 1000f);
        encoder.write(session);
        // Closing completes the file, so nothing can be written after the session.
        encoder.close();
    }

    /**
     * The file's bytes in Base64, or null when it cannot be read.
     */
    public static String generateBase64EncodedStringFromFitFile(File fitFile) {
        // The buffer is sized from the file's length in bytes, cast to int.
        byte[] bytes = new byte[(int) fitFile.length()];
        try (FileInputStream in = new FileInputStream(fitFile)) {
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
        } catch (IOException e) {
            Ln.e(e, "Could not read " + fitFile);
            return null;
        }
        // NO_WRAP yields a single line without line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
