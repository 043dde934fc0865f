/*
 * Spring RestTemplate interceptor that adds an HTTP Basic Authorization header, built from the
 * logged-in person's user name and stored encrypted password, to each outgoing request before
 * passing it on down the chain.
 */
package com.melbelio.android.services.auth;

import com.melbelio.android.main.MainApplication;

import java.io.IOException;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class AuthenticationInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // The person is looked up on every request, so the header follows the current login; if
        // getPersonMobile() returns null, the next line throws a NullPointerException.
        MainApplication mainApplication = (MainApplication) MainApplication.getContext().getApplicationContext();
        String userName = mainApplication.getPersonMobile().getUserName();
        String pwd = mainApplication.getPersonMobile().getEncryptedPwd();
        final HttpHeaders headers = request.getHeaders();

        // Basic authentication sends Base64 of "user:password", so the server receives the
        // encrypted password value as the password.
        HttpAuthentication auth = new HttpBasicAuthentication(userName, pwd);
        headers.setAuthorization(auth);
        return execution.execute(request, body);
    }
}
