/*
 * Implements PaymentService on a Spring RestTemplate that the constructor sets up with the v1 root
 * URL, a Jackson JSON converter and the authentication and user-agent interceptors. Both calls
 * build their address from rootUrl and the endpoint path. Each hands a RestClientException to
 * restErrorHandler when one is set and rethrows it otherwise.
 */
package com.melbelio.android.ui.payment;

import com.melbelio.android.services.auth.AuthenticationInterceptor;
import com.melbelio.android.services.auth.UserAgentInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public final class PaymentService_
    implements PaymentService
{

    /**
     * No code in this class assigns it, so it stays null and every RestClientException is rethrown
     * to the caller.
     */
    private RestErrorHandler restErrorHandler;
    private RestTemplate restTemplate;
    private String rootUrl;

    public PaymentService_() {
        rootUrl = "http://www.sample-plans.example/mtd/rest/v1";
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(new AuthenticationInterceptor());
        restTemplate.getInterceptors().add(new UserAgentInterceptor());
    }

    public Boolean hasFreeWorkoutsLeft() {
        // Stays null if an error handler absorbs the exception, so callers can receive null
        // instead of a Boolean.
        Boolean result = null;
        try {
            // A GET with no request entity; the Jackson converter turns the response into a
            // Boolean.
            HttpEntity<Boolean> responseEntity = restTemplate.exchange(((rootUrl + "/singleworkouts/freeLeft")), HttpMethod.GET, null, Boolean.class);
            result = responseEntity.getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    public void deleteTrainingPlan(long userId, long ptp_id) {
        // The map keys must match the {userId} and {ptp_id} placeholders.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("userId", userId);
        urlVariables.put("ptp_id", ptp_id);
        try {
            // For userId 7 and ptp_id 3 this sends DELETE to rootUrl plus /users/7/trainingplans/3
            // and reads no response body.
            restTemplate.exchange(((rootUrl + "/users/{userId}/trainingplans/{ptp_id}")), HttpMethod.DELETE, null, null, urlVariables);
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
    }

}
