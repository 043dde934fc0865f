/*
 * Declares the v2 endpoint that posts a user's mobile purchase as a Jackson-converted JSON body,
 * with the md5 value as a query parameter, through the authentication and user-agent interceptors.
 */
package com.melbelio.android.ui.payment;

import com.melbelio.android.services.auth.AuthenticationInterceptor;
import com.melbelio.android.services.auth.UserAgentInterceptor;
import com.melbelio.dto.model.AndroidPurchase;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;

@Rest(rootUrl = "http://www.sample-plans.example/mtd/rest/v2", converters = {MappingJacksonHttpMessageConverter.class}, interceptors = {AuthenticationInterceptor.class, UserAgentInterceptor.class})
public interface PaymentServiceV2 {

    // userId and md5 fill the placeholders by name; the purchase object becomes the request body.
    @Post("/users/{userId}/purchase?md5={md5}")
    public void createMobilePayment(long userId, AndroidPurchase androidPurchase, String md5);


}
