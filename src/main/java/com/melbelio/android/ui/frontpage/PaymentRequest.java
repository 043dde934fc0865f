/*
 * RoboSpice request that POSTs a purchase for a user and returns the updated PersonStatus.
 * RestTemplate fills the URL placeholders from a map, and the cache key is the same one
 * StatusRequest uses for that user.
 */
package com.melbelio.android.ui.frontpage;

import com.melbelio.dto.PersonStatus;
import com.melbelio.dto.model.AndroidPurchase;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.HashMap;

public class PaymentRequest extends SpringAndroidSpiceRequest<PersonStatus> {

    /**
     * RestTemplate expands the {userId} and {md5} placeholders from the map keys put in
     * loadDataFromNetwork, so the names must match exactly.
     */
    private static final String url = "http://www.training-plans.example/mtd/rest/v2/users/{userId}/purchase?md5={md5}";
    private final long userid;
    private final AndroidPurchase androidPurchase;
    private final String md5;

    public PaymentRequest(final long userid, final AndroidPurchase androidPurchase, final String md5) {
        super(PersonStatus.class);
        this.userid = userid;
        this.androidPurchase = androidPurchase;
        this.md5 = md5;
    }

    @Override
    public PersonStatus loadDataFromNetwork() throws Exception {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("userId", userid);
        urlVariables.put("md5", md5);
        // The purchase object is serialized as the request body, and the response is read as
        // PersonStatus.
        return getRestTemplate().postForObject(url, androidPurchase, PersonStatus.class, urlVariables);
    }

    /**
     * Identical to StatusRequest's key, so a purchase response and a status fetch share one cache
     * entry per user.
     */
    public String createCacheKey() {
        return "status."+userid;
    }
}
