package com.melbelio.android.ui.history.details;

import com.melbelio.dto.model.TrainingMobile;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class TrainingRequest extends SpringAndroidSpiceRequest<TrainingMobile> {

    private long trainingId;

    private final long userid;


    public TrainingRequest(long userid, long trainingId) {
        super(TrainingMobile.class);
        this.trainingId = trainingId;
        this.userid = userid;
    }


    @Override
    public TrainingMobile loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject("http://api.sample-coach.example/v1/users/{userid}/activities/{trainingId}", TrainingMobile.class, this.userid, this.trainingId);
    }

    /**
     * This method generates a unique cache key for this request. In this case
     * our cache key depends on the user id and the training id.
     */
    public String createCacheKey() {
        return "training_detail_." + userid + "_" + trainingId;
    }

}
