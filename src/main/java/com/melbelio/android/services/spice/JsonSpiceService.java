/*
 * Gives RoboSpice requests a Jackson-backed RestTemplate that adds two interceptors to every
 * request it sends.
 */
package com.melbelio.android.services.spice;

import com.melbelio.android.services.auth.AuthenticationInterceptor;
import com.melbelio.android.services.auth.UserAgentInterceptor;
import com.octo.android.robospice.JacksonSpringAndroidSpiceService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

/**
 * Runs the app's JSON requests. Every request carries the logged-in person's credentials and the
 * app's user agent.
 */
public class JsonSpiceService extends JacksonSpringAndroidSpiceService {

    @Override
    public RestTemplate createRestTemplate() {
        // Starts from the parent's template so its message converters are kept.
        RestTemplate restTemplate = super.createRestTemplate();
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
        interceptors.add(new AuthenticationInterceptor());
        interceptors.add(new UserAgentInterceptor());
        // This replaces any interceptor list already on the template; the authentication
        // interceptor runs before the user-agent one.
        restTemplate.setInterceptors(interceptors);
        return restTemplate;
    }
}
