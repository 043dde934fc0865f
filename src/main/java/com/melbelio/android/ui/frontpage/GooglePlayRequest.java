/*
 * A RoboSpice request that fetches the Google Play billing information from a fixed backend URL
 * with Spring's RestTemplate.
 */
package com.melbelio.android.ui.frontpage;

import com.melbelio.dto.payment.GooglePlayInformation;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class GooglePlayRequest extends SpringAndroidSpiceRequest<GooglePlayInformation> {

    public GooglePlayRequest() {
        super(GooglePlayInformation.class);
    }

    @Override
    public GooglePlayInformation loadDataFromNetwork() throws Exception {
        String url = "https://www.backend.example/mtd/rest/v1/trainingplans/sku";
        return getRestTemplate().getForObject(url, GooglePlayInformation.class);
    }

    /**
     * The key is fixed, so every instance shares one cache entry.
     */
    public String createCacheKey() {
        return "playinfo";
    }
}
