/*
 * Converts between JSON text and objects with one shared Jackson ObjectMapper, logging IO failures
 * instead of throwing them.
 */
package com.melbelio.android.utils;

import com.melbelio.dto.model.WorkoutMobile;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.util.temp.Ln;

public class JsonMapper {
    public static final ObjectMapper mapper = new ObjectMapper();

    public static WorkoutMobile createWorkoutFromJsonString(String workoutAsString) {
        // Stays null when the JSON cannot be read or mapped to WorkoutMobile, so callers must
        // check the result.
        WorkoutMobile workoutMobile = null;
        try {
            workoutMobile = mapper.readValue(workoutAsString, WorkoutMobile.class);
        } catch (IOException e) {
            Ln.e(e, "Error while reading json {0}: ", workoutAsString);
        }
        return workoutMobile;
    }

    public static String mapToString(Object obj) {
        // Stays null if serialisation fails.
        String json = null;
        try {
            json = mapper.writeValueAsString(obj);

        } catch (IOException e) {
            Ln.e(e, "Error while reading json.");
        }
        return json;
    }
}
