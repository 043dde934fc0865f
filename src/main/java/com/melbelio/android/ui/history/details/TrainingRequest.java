package com.melbelio.android.ui.history.details;

import com.melbelio.dto.model.TrainingMobile;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class TrainingRequest extends SpringAndroidSpiceRequest<TrainingMobile> {

    private long keyword;

    private final long userid;


    public TrainingRequest(long userid, long keyword) {
        super(TrainingMobile.class);
        this.keyword = keyword;
        this.userid = userid;
    }


    @Override
    public TrainingMobile loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject("http://api.sample-coach.example/v1/users/{userid}/activities/{trainingId}", TrainingMobile.class, this.userid, this.keyword);
    }

    /**
     * This method generates a unique cache key for this request. In this case
     * our cache key depends on the user id and the training id.
     */
    public String createCacheKey() {
        return "training_detail_." + userid + "_" + keyword;
    }

}
