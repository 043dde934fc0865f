/*
 * Fetches the given person's trainings as a RoboSpice request and gives it a cache key tied to
 * that person.
 */
package com.melbelio.android.ui.history;

import com.melbelio.dto.model.TrainingWorkoutResult;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

/**
 * The person's trainings.
 */
public class TrainingsRequest extends SpringAndroidSpiceRequest<TrainingWorkoutResult> {

    private final long userid;

    public TrainingsRequest(long userid) {
        super(TrainingWorkoutResult.class);
        this.userid = userid;
    }

    @Override
    public TrainingWorkoutResult loadDataFromNetwork() throws Exception {
        // The user id fills the {userid} placeholder in the URL.
        return getRestTemplate().getForObject("http://api.sample-coach.example/v1/users/{userid}/activities", TrainingWorkoutResult.class, userid);
    }

    /**
     * The key includes the user id, so one person's cached trainings are never shown to another.
     */
    public String createCacheKey() {
        return "trainings." + userid;
    }
}
