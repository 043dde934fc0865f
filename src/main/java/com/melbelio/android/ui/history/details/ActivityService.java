/*
 * Declares the REST call that deletes a person's training, with AndroidAnnotations generating the
 * implementation.
 */
package com.melbelio.android.ui.history.details;

import com.melbelio.android.services.auth.AuthenticationInterceptor;

import org.androidannotations.annotations.rest.Delete;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;

@Rest(rootUrl = "http://api.sample-coach.example/v1",
        converters = MappingJacksonHttpMessageConverter.class,
        interceptors = AuthenticationInterceptor.class)
public interface ActivityService {

    /**
     * Both path placeholders are filled from the parameters with the same names; the
     * authentication interceptor adds the credentials.
     */
    @Delete("/users/{userId}/activities/{trainingId}")
    void delete(long userId, long trainingId);
}
