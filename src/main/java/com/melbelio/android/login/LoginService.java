/*
 * Declares the account REST calls: anonymous creation, user creation, password login and Facebook
 * token login. Each returns a LoginResultMobile decoded from JSON by the Jackson converter, and
 * each request passes through UserAgentInterceptor. Brace placeholders in a path are filled from
 * the method parameters of the same name.
 */
package com.melbelio.android.login;

import com.melbelio.android.services.auth.UserAgentInterceptor;
import com.melbelio.dto.login.LoginResultMobile;

import java.util.Locale;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;

@Rest(rootUrl = "https://www.training-plan.example/mtd/s/mobile-account",
        converters = MappingJacksonHttpMessageConverter.class,
        interceptors = UserAgentInterceptor.class)
public interface LoginService {

    @Post("/create/anonymous?locale={locale}")
    LoginResultMobile createAnonymous(Locale locale);

    @Post("/create?name={name}&email={email}&pwd={pwd}&locale={locale}")
    LoginResultMobile createUser(String name, String email, String pwd, Locale locale);

    /**
     * The usernameOrEmail argument is sent as the query parameter named username.
     */
    @Get("/login?username={usernameOrEmail}&pwd={pwd}")
    LoginResultMobile getLogin(String usernameOrEmail, String pwd);

    /**
     * The placeholder is named userId, but it carries the Facebook access token, sent as the
     * accessToken query parameter.
     */
    @Get("/loginfacebook?accessToken={userId}&locale={locale}")
    LoginResultMobile facebookLogin(String userId, Locale locale);
}
