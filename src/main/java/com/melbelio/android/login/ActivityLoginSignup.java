/*
 * Screen that signs a user in, or signs up a new one, either by username or email and password or
 * through a Facebook session. The "existing" intent extra chooses the mode in onAfterViews, and in
 * sign-up mode a Google account picker prefills the email. Button clicks validate the fields and
 * hand off to login or signUp, which call LoginService off the UI thread. The results go to
 * UI-thread methods that either mark a field error through updateBtn or store the person and open
 * the front page. The Facebook path relies on UiLifecycleHelper, which receives each activity
 * lifecycle call, and on call(), which starts facebookLogin once the session opens.
 */
package com.melbelio.android.login;

import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.common.AccountPicker;
import com.melbelio.android.R;
import com.melbelio.android.analytics.AnalyticsUtil;
import com.melbelio.android.base.BaseActionBarActivity;
import com.melbelio.android.ui.frontpage.FrontPageActivity_;
import com.melbelio.dto.login.LoginResultMobile;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.apache.commons.lang3.StringUtils;
import org.springframework.web.client.RestClientException;

import roboguice.util.temp.Ln;

@EActivity(R.layout.activity_login_signup)
public class ActivityLoginSignup extends BaseActionBarActivity implements Session.StatusCallback {
    private static final String LOGTAG = ActivityLoginSignup.class.getSimpleName();

    /**
     * Tells the account picker's result apart from Facebook results in onActivityResult.
     */
    private static final int REQUEST_CODE = 12;
    /**
     * True when the screen was opened with the "existing" extra; it decides whether the button
     * logs in or signs up.
     */
    private boolean isSigninExistingUser;
    /**
     * Set by the first Facebook retry, so a second failed server call shows the network error
     * instead of reopening the session again.
     */
    private boolean facebookRetried;

    @RestService LoginService mLoginService;

    @ViewById(R.id.login_form_fullname)
    EditText fullName;

    @ViewById(R.id.login_form_pwd)
    EditText passwordEditText;

    @ViewById(R.id.login_form_username)
    EditText usernameEditText;


    @ViewById(R.id.btnLogin)
    LinearLayout btnLogin;

    private UiLifecycleHelper uiHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper has to be created and given onCreate here, before the other lifecycle methods
        // forward to it.
        uiHelper = new UiLifecycleHelper(this, this);
        uiHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        uiHelper.onResume();
    }

    @AfterViews
    public void onAfterViews() {
        // Defaults to false, so an intent without the extra opens the screen in sign-up mode.
        isSigninExistingUser = getIntent().getBooleanExtra("existing", false);
        if (isSigninExistingUser) {
            fullName.setVisibility(View.GONE);
            usernameEditText.setHint(getResources().getString(R.string.login_signup_email_or_username));
        } else {
            try {
                Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"},
                        false, null, null, null, null);
                // When no activity handles the picker intent, ActivityNotFoundException is
                // swallowed and the email field is left for the user to type.
                startActivityForResult(intent, REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
            }
        }
        // Enabled in both modes once the views are bound.
        btnLogin.setEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering on start lets call() react to session changes, including the Facebook login
        // result.
        Session.getActiveSession().addCallback(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         // Only a successful account pick is handled here; a cancelled pick (code 12 with
         // RESULT_CANCELED) and every other request code go to the Facebook helper.
         if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            usernameEditText.setText(accountName);
            // Focus moves to the name field once the email is filled.
            fullName.requestFocus();
        } else {
            uiHelper.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }


    /**
     * Runs on a background thread because the REST call blocks. A RestClientException shows the
     * toast and returns before the status is read.
     */
    @Background
    public void login(String username, String pwd) {
        LoginResultMobile result;
        try {
            result = mLoginService.getLogin(username, pwd);
        } catch (RestClientException ex) {
            Ln.e(ex);
            showNetworkError();
            return;
        }
        // Only the two wrong-credential codes become field errors; any other status, including
        // unlisted ones, counts as a successful login.
        if (result.getStatus() == LoginResultMobile.WRONG_PWD) {
            AnalyticsUtil.trackLogin(this, "Username or Email", "Wrong pwd");
            updateBtn(result);
        } else if (result.getStatus() == LoginResultMobile.WRONG_USERNAME) {
            AnalyticsUtil.trackLogin(this, "Username or Email", "Wrong username");
            updateBtn(result);
        } else {
            AnalyticsUtil.trackLogin(this, "Username or Email", "Ok");
            successfulLogin(result);
        }
    }

    @Click(R.id.btnLogin)
    public void btnLogin() {

        // Existing users get no local validation, so empty fields are sent to the server as empty
        // strings.
        if (isSigninExistingUser) {
            login(usernameEditText.getText().toString(), passwordEditText.getText().toString());
        } else {

            // Checks run name, password, username in that order and stop at the first empty field,
            // so one click shows at most one error.
            if (StringUtils.isEmpty(fullName.getText().toString())) {
                fullName.setError(getString(R.string.login_signup_fullname_error));
                fullName.requestFocus();
            } else if (StringUtils.isEmpty(passwordEditText.getText().toString())) {
                passwordEditText.setError(getString(R.string.login_signup_empty_pwd_not_allowed));
                passwordEditText.requestFocus();
            } else if (StringUtils.isEmpty(usernameEditText.getText().toString())) {
                usernameEditText.setError(getString(R.string.login_signup_empty_username_not_allowed));
                usernameEditText.requestFocus();
            } else {
                String username = usernameEditText.getText().toString();
                String pwd = passwordEditText.getText().toString();
                String fullname = fullName.getText().toString();
                // Stays disabled until updateBtn or showNetworkError enables it again, so a second
                // tap cannot start a second sign-up in the meantime.
                btnLogin.setEnabled(false);
                signUp(username, pwd, fullname);
            }

        }
    }

    @UiThread
    public void updateBtn(LoginResultMobile result) {
        // Earlier password and username errors are cleared first, so only the current status
        // shows; the name field's error is not cleared here.
        resetErrors();
        if (result.getStatus() == LoginResultMobile.EMAILUSERNAME_IN_USE) {
            usernameEditText.requestFocus();
            usernameEditText.setError(getString(R.string.login_signup_email_is_in_use));
        } else  if (result.getStatus() == LoginResultMobile.WRONG_PWD) {
            passwordEditText.requestFocus();
            passwordEditText.setError(getString(R.string.login_signup_wrong_pwd));
        } else if (result.getStatus() == LoginResultMobile.WRONG_USERNAME) {
            usernameEditText.requestFocus();
            usernameEditText.setError(getString(R.string.login_signup_wrong_username));
        }

        // Enabled again for every status, including one that matches none of the branches above.
        btnLogin.setEnabled(true);

    }

    /**
     * Sends the device's default locale with the new account. Every status except
     * EMAILUSERNAME_IN_USE is treated as a created account and signs the user in.
     */
    @Background
    public void signUp(String username, String pwd, String fullname) {
        LoginResultMobile result;
        try {
            result = mLoginService.createUser(fullname, username, pwd, Locale.getDefault());
        } catch (RestClientException ex) {
            Ln.e(ex);
            showNetworkError();
            return;
        }
        if (result.getStatus() == LoginResultMobile.EMAILUSERNAME_IN_USE) {
            AnalyticsUtil.trackLogin(this, "Create User", "Email or username in use");
            updateBtn(result);
        } else {
            AnalyticsUtil.trackLogin(this, "Create User", "Email or username");
            successfulLogin(result);
        }
    }

    /**
     * The server could not be reached or failed: the error is shown and the button works again.
     */
    @UiThread
    void showNetworkError() {
        btnLogin.setEnabled(true);
        Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the person through the base class, then opens the front page in a new task with the
     * old task cleared, so Back cannot return here; finish() also ends this activity.
     */
    @UiThread
    void successfulLogin(LoginResultMobile result) {
        resetErrors();
        super.signinUser(result);
        Intent startMain = new Intent(this, FrontPageActivity_.class);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startMain);
        finish();
    }

    private void resetErrors() {
        passwordEditText.setError(null);
        usernameEditText.setError(null);
    }


    /**
     * Only an opened session leads to a server login; other state changes and the exception
     * argument are ignored.
     */
    @Override
    public void call(Session session, SessionState sessionState, Exception e) {
        if (session.isOpened()) {
            facebookLogin(session);
        }
    }


    /**
     * On OK the person is stored and startApp opens the front page, while any other status goes to
     * updateBtn. On a RestClientException with a session that is still open, the token is cleared
     * and retryFacebookLogin runs. An already closed session ends the attempt silently.
     */
    @Background
    public void facebookLogin(Session session) {
        String accessToken = session.getAccessToken();
        try {
            LoginResultMobile loginResultMobile = mLoginService.facebookLogin(accessToken, Locale.getDefault());
            if (loginResultMobile.getStatus() == LoginResultMobile.OK) {
                AnalyticsUtil.trackLogin(this, "Facebook", "Ok");
                getMainApplication().setPersonMobile(loginResultMobile.getPersonMobile());
                startApp();
            } else {
                updateBtn(loginResultMobile);
            }
        } catch (RestClientException ex) {
            if ( ! session.isClosed() ) {
                Ln.e(ex);
                session.closeAndClearTokenInformation();
                retryFacebookLogin();
            }
        }
    }

    /**
     * A refused token is cleared and a new session opened once; when that fails too the error is
     * shown.
     */
    @UiThread
    void retryFacebookLogin() {
        if (facebookRetried) {
            showNetworkError();
        } else {
            facebookRetried = true;
            onConnectWithFacebookClick();
        }
    }

    @Click(R.id.btnConnectWithFacebook)
    public void onConnectWithFacebookClick() {
        Ln.d("Open fb");
        Session session = Session.getActiveSession();
        // A session that is neither opened nor closed is opened for reading in place; an opened or
        // closed one is replaced by a new active session, with the login UI allowed.
        if (!session.isOpened() && !session.isClosed()) {
            session.openForRead(new Session.OpenRequest(this).setCallback(this));
        } else {
            Session.openActiveSession(this, true, this);
        }

    }

    /**
     * Same navigation as successfulLogin without storing the person, because facebookLogin has
     * already done that.
     */
    private void startApp() {
        Intent startMain = new Intent(this, FrontPageActivity_.class);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startMain);
        finish();
    }

}
