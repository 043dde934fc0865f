/*
 * Implements LoginService with one Spring RestTemplate per instance, shared by all four methods.
 * Each method puts its arguments into a map of URL template variables, sends a GET or POST with no
 * body, and returns the body decoded as LoginResultMobile. A RestClientException goes to
 * restErrorHandler when one is set, and the method then returns null. With no handler the
 * exception is rethrown to the caller, where ActivityLoginSignup catches it to show its network
 * error.
 */
package com.melbelio.android.login;

import com.melbelio.android.services.auth.UserAgentInterceptor;
import com.melbelio.dto.login.LoginResultMobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public final class LoginService_
        implements LoginService
{


    private String rootUrl;

    private RestTemplate restTemplate;

    {
        rootUrl = "https://www.training-plan.example/mtd/s/mobile-account";
        restTemplate = new RestTemplate();
        // The Jackson converter decodes JSON response bodies into LoginResultMobile.
        restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
        // A fresh list is installed first so that the following getInterceptors call returns a
        // list the interceptor can be added to.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(new UserAgentInterceptor());
    }

    /**
     * Stays null unless something assigns it, and while null every RestClientException propagates
     * to the caller.
     */
    private RestErrorHandler restErrorHandler;

    public LoginResultMobile facebookLogin(String userId, Locale locale) {
        LoginResultMobile result = null;
        // Keys must match the brace names in the URL exactly, since values fill placeholders by
        // name rather than by position; here locale and userId fill {locale} and {userId}.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("locale", locale);
        urlVariables.put("userId", userId);
        try {
            // RestTemplate expands each variable into the URL and encodes it; the Locale is
            // written in its string form, such as en_US.
            ResponseEntity<LoginResultMobile> responseEntity = restTemplate.exchange(rootUrl+"/loginfacebook?accessToken={userId}&locale={locale}", HttpMethod.GET, null, LoginResultMobile.class, urlVariables);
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

    public LoginResultMobile getLogin(String usernameOrEmail, String pwd) {
        LoginResultMobile result = null;
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("usernameOrEmail", usernameOrEmail);
        urlVariables.put("pwd", pwd);
        try {
            // The value stored under usernameOrEmail fills {usernameOrEmail}, which sits after the
            // query key username.
            ResponseEntity<LoginResultMobile> responseEntity = restTemplate.exchange(rootUrl+"/login?username={usernameOrEmail}&pwd={pwd}", HttpMethod.GET, null, LoginResultMobile.class, urlVariables);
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

    public LoginResultMobile createUser(String name, String email, String pwd, Locale locale) {
        LoginResultMobile result = null;
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("pwd", pwd);
        urlVariables.put("email", email);
        urlVariables.put("locale", locale);
        urlVariables.put("name", name);
        try {
            // A null request entity means the POST has no body; all four values travel in the
            // query string.
            ResponseEntity<LoginResultMobile> responseEntity = restTemplate.exchange(rootUrl+"/create?name={name}&email={email}&pwd={pwd}&locale={locale}", HttpMethod.POST, null, LoginResultMobile.class, urlVariables);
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

    public LoginResultMobile createAnonymous(Locale locale) {
        LoginResultMobile result = null;
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("locale", locale);
        try {
            ResponseEntity<LoginResultMobile> responseEntity = restTemplate.exchange(rootUrl+"/create/anonymous?locale={locale}", HttpMethod.POST, null, LoginResultMobile.class, urlVariables);
            result = responseEntity.getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        // Null when restErrorHandler absorbed an exception or the response had no body.
        return result;
    }

}
