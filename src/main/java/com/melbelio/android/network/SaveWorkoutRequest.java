/*
 * RoboSpice request that posts a person's activity upload list and returns the upload status.
 * loadDataFromNetwork runs when a spice manager executes the request.
 */
package com.melbelio.android.network;

import com.melbelio.dto.model.ActivityUploadList;
import com.melbelio.dto.model.WorkoutUploadStatusV2;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

/**
 * Uploads tracked workouts (FIT files with their weather and workout id) for a person.
 */
public class SaveWorkoutRequest extends SpringAndroidSpiceRequest<WorkoutUploadStatusV2> {

    private final String device;
    private final ActivityUploadList uploads;
    private final long userid;

    public SaveWorkoutRequest(String device, ActivityUploadList uploads, long userid) {
        super(WorkoutUploadStatusV2.class);
        this.device = device;
        this.uploads = uploads;
        this.userid = userid;
    }

    @Override
    public WorkoutUploadStatusV2 loadDataFromNetwork() throws Exception {
        // uploads is the request body, and userid and device fill the URI template variables in
        // that order.
        return getRestTemplate().postForObject("http://api.sample-coach.example/v1/users/{userid}/activities?device={device}", uploads,
                WorkoutUploadStatusV2.class, userid, device);
    }
}
