/*
 * Launch screen. A person who is already logged in is sent straight to the front page. Otherwise
 * the buttons open the signup screen, either plain or with "existing" set, or create an anonymous
 * account. The anonymous request runs on a background thread, and its success or failure comes
 * back on the UI thread.
 */
package com.melbelio.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melbelio.android.R;
import com.melbelio.android.analytics.AnalyticsUtil;
import com.melbelio.android.base.BaseActionBarActivity;
import com.melbelio.android.ui.frontpage.FrontPageActivity_;
import com.melbelio.dto.login.LoginResultMobile;

import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

import roboguice.util.temp.Ln;

/**
 * The launcher: sign up as a new user, log in as an existing one, or start without an account. A
 * remembered person goes straight to the front page.
 */
@EActivity(R.layout.activity_login_front_page)
public class ActivityLoginFrontPage extends BaseActionBarActivity {

    @RestService
    LoginService mLoginService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A remembered person skips this screen, and startFrontPage finishes it before it is ever
        // used.
        if (getLoggedInUser() != null) {
            startFrontPage();
        }
    }

    @Click(R.id.btnNewUser)
    void newUser() {
        startActivity(new Intent(this, ActivityLoginSignup_.class));
    }

    @Click(R.id.btnExistingUser)
    void existingUser() {
        Intent intent = new Intent(this, ActivityLoginSignup_.class);
        intent.putExtra("existing", true);
        startActivity(intent);
    }

    @Click(R.id.btnStartWithoutAccount)
    @Background
    void startWithoutAccount() {
        try {
            LoginResultMobile result = mLoginService.createAnonymous(Locale.getDefault());
            // A status other than OK and a RestClientException both fall through to the same
            // network error toast.
            if (result.getStatus() == LoginResultMobile.OK) {
                AnalyticsUtil.trackLogin(this, "Anonymous", "Ok");
                signedIn(result);
                return;
            }
        } catch (RestClientException e) {
            Ln.e(e);
        }
        showNetworkError();
    }

    @UiThread
    void signedIn(LoginResultMobile result) {
        // The person is signed in before the front page starts.
        signinUser(result);
        startFrontPage();
    }

    @UiThread
    void showNetworkError() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
    }

    private void startFrontPage() {
        Intent startMain = new Intent(this, FrontPageActivity_.class);
        // CLEAR_TASK with NEW_TASK removes this screen and any others from the task, so Back does
        // not return to login.
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startMain);
        finish();
    }
}
