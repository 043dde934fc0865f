/*
 * Implements PaymentServiceV2 on a Spring RestTemplate that the constructor sets up with the v2
 * root URL, a Jackson JSON converter and the two interceptors. createMobilePayment posts the
 * purchase as the body, fills the URL placeholders from a map and reads no response body. A
 * RestClientException goes to restErrorHandler when one is set and is rethrown otherwise.
 */
package com.melbelio.android.ui.payment;

import com.melbelio.android.services.auth.AuthenticationInterceptor;
import com.melbelio.android.services.auth.UserAgentInterceptor;
import com.melbelio.dto.model.AndroidPurchase;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public final class PaymentServiceV2_
    implements PaymentServiceV2
{

    /**
     * No code in this class assigns it, so it stays null and every RestClientException is rethrown
     * to the caller.
     */
    private RestErrorHandler restErrorHandler;
    private RestTemplate restTemplate;
    private String rootUrl;

    public PaymentServiceV2_() {
        rootUrl = "http://www.sample-plans.example/mtd/rest/v2";
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
        // A new list replaces any existing interceptors; the authentication interceptor is added
        // before the user-agent one.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(new AuthenticationInterceptor());
        restTemplate.getInterceptors().add(new UserAgentInterceptor());
    }

    public void createMobilePayment(long userId, AndroidPurchase androidPurchase, String md5) {
        HttpEntity<AndroidPurchase> requestEntity = new HttpEntity<AndroidPurchase>(androidPurchase);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("userId", userId);
        urlVariables.put("md5", md5);
        try {
            // For userId 42 and md5 "abc" the URL becomes rootUrl plus /users/42/purchase?md5=abc;
            // the null response type means no body is read.
            restTemplate.exchange(((rootUrl + "/users/{userId}/purchase?md5={md5}")), HttpMethod.POST, requestEntity, null, urlVariables);
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
    }

}
