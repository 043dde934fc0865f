/*
 * Declares the v1 plan endpoints that AndroidAnnotations turns into REST calls: a GET asking
 * whether free single workouts remain and a DELETE removing a user's training plan, both sent
 * through the authentication and user-agent interceptors with Jackson JSON conversion.
 */
package com.melbelio.android.ui.payment;

import com.melbelio.android.services.auth.AuthenticationInterceptor;
import com.melbelio.android.services.auth.UserAgentInterceptor;

import org.androidannotations.annotations.rest.Delete;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;

@Rest(rootUrl = "http://www.sample-plans.example/mtd/rest/v1", converters = {MappingJacksonHttpMessageConverter.class}, interceptors = {AuthenticationInterceptor.class, UserAgentInterceptor.class})
public interface PaymentService {

    @Get("/singleworkouts/freeLeft")
    public Boolean hasFreeWorkoutsLeft();

    // userId and ptp_id fill the path placeholders of the same names.
    @Delete("/users/{userId}/trainingplans/{ptp_id}")
    public void deleteTrainingPlan(long userId, long ptp_id);
}
