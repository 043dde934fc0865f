/*
 * RoboSpice GET request for a user's current PersonStatus. RestTemplate substitutes the user id
 * into the single URL placeholder, and the cache key matches PaymentRequest's for that user.
 */
package com.melbelio.android.ui.frontpage;

import com.melbelio.dto.PersonStatus;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class StatusRequest extends SpringAndroidSpiceRequest<PersonStatus> {

    private final long userid;

    public StatusRequest(final long userid) {
        super(PersonStatus.class);
        this.userid = userid;
    }

    @Override
    public PersonStatus loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject("http://api.run-status.example/v1/users/{userid}/status", PersonStatus.class, userid);
    }

    /**
     * Shared with PaymentRequest, so a purchase result and a status fetch occupy the same cache
     * slot.
     */
    public String createCacheKey() {
        return "status."+userid;
    }
}
