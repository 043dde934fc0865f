/*
 * Drives the log-in screens end to end under Robolectric against the BackendServer that
 * AppHost.start returns, which the tests then query for the accounts the app created. The helpers
 * build ActivityLoginSignup_ in sign-up or log-in mode, fill in and submit its form, and read a
 * field's error. answerLogIn plays the Facebook log-in page: it feeds the SDK dialog's WebView the
 * success redirect and passes the dialog activity's result back. Outcomes are checked through the
 * activities started, the person stored on MainApplication and the backend's records.
 */
package com.melbelio.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.LoginActivity;
import com.facebook.Session;
import com.melbelio.android.AppHost;
import com.melbelio.android.R;
import com.melbelio.android.main.MainApplication;
import com.melbelio.android.ui.frontpage.FrontPageActivity_;
import com.melbelio.dto.login.PersonMobile;
import com.melbelio.stubs.BackendServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Kept so tests can look up what the app registered, such as findAccount by user name, or seed
     * data with addFacebookUser before a Facebook log-in.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppHost.start();
    }

    private static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }


    /**
     * The "existing" extra picks the mode: false opens sign-up and true opens log-in, matching
     * what the launcher's two buttons send. setup() takes the activity through create, start and
     * resume so its views can be found.
     */
    private static ActivityLoginSignup signup(boolean existing) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLoginSignup_.class).putExtra("existing", existing);
        return Robolectric.buildActivity(ActivityLoginSignup_.class, intent).setup().get();
    }

    /**
     * Fills all three fields before pressing the button, so each call overwrites the previous
     * attempt's values; log-in calls pass "" for the full name.
     */
    private static void submit(ActivityLoginSignup activity, String name, String email, String pwd) {
        ((EditText) activity.findViewById(R.id.login_form_fullname)).setText(name);
        ((EditText) activity.findViewById(R.id.login_form_username)).setText(email);
        ((EditText) activity.findViewById(R.id.login_form_pwd)).setText(pwd);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    /**
     * The error is read inside AppHost.idleUntil, whose return value is the callable's result. The
     * check therefore sees the error set by the submit's work rather than the value present right
     * after the click.
     */
    private static CharSequence error(final ActivityLoginSignup activity, final int field) {
        return AppHost.idleUntil(new Callable<CharSequence>() {
            @Override
            public CharSequence call() {
                return ((EditText) activity.findViewById(field)).getError();
            }
        });
    }

    @Test
    public void launcherOpensSignUpLogInOrTheRememberedPersonsFrontPage() {
        // With no person stored on the application, the launcher stays open and only forwards to
        // sign-up or log-in.
        ActivityLoginFrontPage front = Robolectric.buildActivity(ActivityLoginFrontPage_.class).setup().get();
        front.findViewById(R.id.btnNewUser).performClick();
        Intent newUser = AppHost.started(front, ActivityLoginSignup_.class);
        assertFalse(newUser.getBooleanExtra("existing", false));
        front.findViewById(R.id.btnExistingUser).performClick();
        assertTrue(AppHost.started(front, ActivityLoginSignup_.class).getBooleanExtra("existing", false));
        assertFalse(front.isFinishing());

        // Once a person is remembered, a newly built launcher goes straight to the front page and
        // finishes itself.
        PersonMobile person = new PersonMobile();
        person.setId(77);
        person.setUserName("remembered@example.com");
        app().setPersonMobile(person);
        ActivityLoginFrontPage again = Robolectric.buildActivity(ActivityLoginFrontPage_.class).setup().get();
        assertNotNull(AppHost.started(again, FrontPageActivity_.class));
        assertTrue(again.isFinishing());
    }

    @Test
    public void startWithoutAnAccountCreatesAnAnonymousPerson() {
        ActivityLoginFrontPage front = Robolectric.buildActivity(ActivityLoginFrontPage_.class).setup().get();
        // The anonymous person's user name must exist on the backend, and the stored id must equal
        // that backend account's id.
        front.findViewById(R.id.btnStartWithoutAccount).performClick();
        assertNotNull(AppHost.started(front, FrontPageActivity_.class));
        PersonMobile person = app().getPersonMobile();
        assertNotNull(backend.findAccount(person.getUserName()));
        assertEquals(person.getId(), backend.findAccount(person.getUserName()).person.getId());
    }

    @Test
    public void signUpChecksEachFieldThenCreatesThePerson() {
        // Each invalid submit leaves one field empty and the expected error lands on that field.
        // No person is stored until the fourth, complete submit.
        ActivityLoginSignup activity = signup(false);
        submit(activity, "", "ann@example.com", "secret");
        assertEquals(activity.getString(R.string.login_signup_fullname_error), error(activity, R.id.login_form_fullname));
        submit(activity, "Ann", "ann@example.com", "");
        assertEquals(activity.getString(R.string.login_signup_empty_pwd_not_allowed), error(activity, R.id.login_form_pwd));
        submit(activity, "Ann", "", "secret");
        assertEquals(activity.getString(R.string.login_signup_empty_username_not_allowed), error(activity, R.id.login_form_username));
        assertNull(app().getPersonMobile());

        submit(activity, "Ann", "ann@example.com", "secret");
        assertNotNull(AppHost.started(activity, FrontPageActivity_.class));
        assertEquals("Ann", app().getPersonMobile().getFirstName());
        assertEquals("ann@example.com", app().getPersonMobile().getUserName());

        ActivityLoginSignup second = signup(false);
        submit(second, "Other Ann", "ANN@example.com", "other");
        assertEquals(second.getString(R.string.login_signup_email_is_in_use), error(second, R.id.login_form_username));
        assertTrue(second.findViewById(R.id.btnLogin).isEnabled());
    }

    @Test
    public void logInTellsWrongPasswordFromUnknownUser() throws IOException {
        // Creates Bo through sign-up, then logs out so the log-in screen starts with no person
        // stored.
        ActivityLoginSignup first = signup(false);
        submit(first, "Bo", "bo@example.com", "pw1");
        AppHost.started(first, FrontPageActivity_.class);
        app().logout();

        ActivityLoginSignup activity = signup(true);
        submit(activity, "", "bo@example.com", "wrong");
        // A known user with a wrong password flags the password field, while an unknown user flags
        // the user-name field.
        assertEquals(activity.getString(R.string.login_signup_wrong_pwd), error(activity, R.id.login_form_pwd));
        submit(activity, "", "nobody@example.com", "pw1");
        assertEquals(activity.getString(R.string.login_signup_wrong_username), error(activity, R.id.login_form_username));
        assertNull(app().getPersonMobile());

        // Without the server the network error shows and the button works again.
        String proxyPort = System.getProperty("https.proxyPort");
        try {
            // The proxy port is aimed at a port with no listener so the request fails. The finally
            // block restores the old value so the later submit in this test reaches the backend
            // again.
            System.setProperty("https.proxyPort", String.valueOf(closedPort()));
            submit(activity, "", "bo@example.com", "pw1");
            AppHost.idleUntil(AppHost.toast(activity.getString(R.string.network_error)));
        } finally {
            System.setProperty("https.proxyPort", proxyPort);
        }
        // After the failure the button is usable, and the same credentials then succeed.
        assertTrue(activity.findViewById(R.id.btnLogin).isEnabled());

        submit(activity, "", "bo@example.com", "pw1");
        assertNotNull(AppHost.started(activity, FrontPageActivity_.class));
        assertEquals("bo@example.com", app().getPersonMobile().getUserName());
    }

    /**
     * Binding port 0 lets the system pick a free port. Try-with-resources closes the socket before
     * the number is returned, so nothing listens there.
     */
    private static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Presses the sign-up screen's Facebook button and answers the SDK's log-in dialog with the
     * redirect that carries the token, as the Facebook log-in page does.
     */
    private static ActivityLoginSignup facebookButton(String token) {
        ActivityLoginSignup activity = signup(false);
        activity.findViewById(R.id.btnConnectWithFacebook).performClick();
        answerLogIn(activity, token);
        return activity;
    }

    private static void answerLogIn(ActivityLoginSignup activity, String token) {
        // The SDK's LoginActivity was started for a result by the sign-up activity; its intent is
        // used here to build a real activity.
        Intent login = AppHost.started(activity, LoginActivity.class);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login);
        // As the system does for an activity started for a result.
        shadowOf(controller.get()).setCallingPackage(activity.getPackageName());
        LoginActivity dialogHost = controller.setup().get();
        // Waits until the SDK dialog is showing, then searches its window's view tree for the
        // WebView.
        WebView webView = AppHost.idleUntil(new Callable<WebView>() {
            @Override
            public WebView call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog == null || !dialog.isShowing() ? null : webView(dialog.getWindow().getDecorView());
            }
        });
        // Handing the success redirect to the WebViewClient acts as if the page had redirected
        // there. The token and a 3600 s expiry ride in the fragment, and the dialog activity then
        // finishes with its result.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "fbconnect://success#access_token=" + token + "&expires_in=3600");
        assertTrue(dialogHost.isFinishing());
        // The dialog activity's result code and intent reach the sign-up activity against the
        // original request intent, as onActivityResult would receive them.
        shadowOf(activity).receiveResult(login, shadowOf(dialogHost).getResultCode(), shadowOf(dialogHost).getResultIntent());
    }

    /**
     * Depth-first search in child order that returns the first WebView found, or null when the
     * tree holds none. For a view that is not a ViewGroup the loop ends at once.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void facebookButtonLogsInTheTokensUser() {
        // The backend maps this token to a Facebook id and a first name, so logging in with it
        // creates Cy.
        backend.addFacebookUser("token-of-cy", "fb-1001", "Cy");
        ActivityLoginSignup activity = facebookButton("token-of-cy");
        assertNotNull(AppHost.started(activity, FrontPageActivity_.class));
        assertEquals("Cy", app().getPersonMobile().getFirstName());
        long id = app().getPersonMobile().getId();

        // Logging out and clearing the SDK session make the button go through the dialog again.
        // The second log-in with the same token must find the same person id.
        app().logout();
        Session.getActiveSession().closeAndClearTokenInformation();
        ActivityLoginSignup again = facebookButton("token-of-cy");
        assertNotNull(AppHost.started(again, FrontPageActivity_.class));
        assertEquals(id, app().getPersonMobile().getId());
    }

    @Test
    public void aRefusedFacebookTokenIsTriedOnceMoreThenTheErrorShows() {
        // The SDK's active session is static, so one left over from another test is closed first,
        // making the button open the dialog.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
        ActivityLoginSignup refused = facebookButton("a-refused-token");
        // The refused token is cleared and the log-in offered once more.
        answerLogIn(refused, "a-refused-token");
        AppHost.idleUntil(AppHost.toast(refused.getString(R.string.network_error)));
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertNull(app().getPersonMobile());
    }
}
