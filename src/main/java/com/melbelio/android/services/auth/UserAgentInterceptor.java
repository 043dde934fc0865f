/*
 * Spring RestTemplate interceptor that sets the User-Agent header from UserAgentInfo when the
 * application context is available. On API levels above HONEYCOMB_MR2 it also asks for the
 * connection to be closed after each response, then hands the request on.
 */
package com.melbelio.android.services.auth;

import android.content.Context;
import android.os.Build;

import com.melbelio.android.main.MainApplication;
import com.melbelio.android.utils.UserAgentInfo;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import roboguice.util.temp.Ln;

public class UserAgentInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        Ln.d("In interceptor");
        Context ctx = MainApplication.getContext();
        // With no context the request keeps whatever User-Agent the HTTP client sets by default.
        if(ctx != null) {
            String userAgentString = UserAgentInfo.getUserAgentString(ctx);
            request.getHeaders().setUserAgent(userAgentString);
        }
        // disable connection keep-alive on newer platform versions
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            request.getHeaders().set("Connection", "Close");
        }


        return execution.execute(request, body);
    }
}
