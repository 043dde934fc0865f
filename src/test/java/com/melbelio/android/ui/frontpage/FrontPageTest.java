/*
 * Drives the front page under Robolectric against the stub BackendServer. AppHost.start resets the
 * stub before each test, and AppHost.logIn adds an account whose flag says whether it holds a
 * training plan. Each test logs a person in, opens FrontPageActivity and checks which fragment
 * AppHost.page finds, the menu labels and the activities the page starts. The cases covered are
 * the plan and no-plan pages, the SHOW_PROGRAM extra, refused or offline status loads that lead to
 * the log-in screen or a network-error toast, and logging out.
 */
package com.melbelio.android.ui.frontpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;

import com.melbelio.android.AppHost;
import com.melbelio.android.R;
import com.melbelio.android.login.ActivityLoginFrontPage;
import com.melbelio.android.login.ActivityLoginFrontPage_;
import com.melbelio.android.login.ActivityLoginSignup;
import com.melbelio.android.login.ActivityLoginSignup_;
import com.melbelio.android.main.MainApplication;
import com.melbelio.android.schedule.RunningScheduleMainFragment_;
import com.melbelio.android.ui.injury.SimpleWebView_;
import com.melbelio.android.ui.tracking.TrackingSelectPreferences_;
import com.melbelio.dto.login.PersonMobile;
import com.melbelio.stubs.BackendServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FrontPageTest {

    @Before
    public void setUp() {
        // Runs before every test so no account, stored person or alarm carries over from an
        // earlier test.
        AppHost.start();
    }

    @Test
    public void personWithAPlanGetsTheStatusPageTheFullMenuAndTheWeeklyAlarm() throws Exception {
        // The true flag gives Dana an account with a plan, and account.plan is what the front page
        // must show and schedule against.
        BackendServer.Account account = AppHost.logIn("Dana", true);
        FrontPageActivity activity = AppHost.openFrontPage();
        AppHost.page(activity, MainActivityWithProgram_.class);
        // The label order is asserted as well, so adding or moving a menu entry breaks this check.
        // Compare the no-plan menu in the next test, which has "Select plan" where this one has
        // "Status" and "Complete plan".
        assertEquals(Arrays.asList("Status", "Complete plan", "Free workouts", "History", "Just run", "Log out", "Injuries"), AppHost.menu(activity));
        // The status held by MainApplication must carry the backend plan's id, which shows the
        // front page stored what it fetched.
        assertEquals(account.plan.getId(), ((MainApplication) activity.getApplication()).getPersonStatus().getTrainingPlan().getId());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The weekly alarm is expected 8 hours (8 × 3,600,000 ms) after the start of the plan's
        // second week, index 1, not the first. shadowOf reads back the next alarm the AlarmManager
        // holds.
        assertEquals(account.plan.getWeeks().get(1).getStart().getTime() + 8 * 3600000L, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        AppHost.selectMenu(activity, "Complete plan");
        AppHost.page(activity, RunningScheduleMainFragment_.class);
        AppHost.selectMenu(activity, "Injuries");
        // AppHost.page returns the fragment it found, so its view can be searched for the web
        // view.
        Fragment web = AppHost.page(activity, SimpleWebView_.class);
        WebView webView = (WebView) web.getView().findViewById(R.id.webview);
        assertEquals("http://www.injury-help.example/mtd/s/injuries", shadowOf(webView).getLastLoadedUrl());
        // Fetched as the web view fetches it, with its headers.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // The extra headers the web view was given are copied onto the request, so a page that
        // depends on them still answers 200 here.
        for (Map.Entry<String, String> header : shadowOf(webView).getLastAdditionalHttpHeaders().entrySet()) {
            page.setRequestProperty(header.getKey(), header.getValue());
        }
        assertEquals(200, page.getResponseCode());
        // Only the heading is looked for in the UTF-8 body, so the rest of the markup may change
        // freely.
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("<h1>Injuries</h1>"));
    }

    @Test
    public void personWithoutAPlanGetsTheSelectPlanPage() {
        // The false flag gives Eli an account without a plan, which must land on
        // MainActivityNoProgram_.
        AppHost.logIn("Eli", false);
        FrontPageActivity activity = AppHost.openFrontPage();
        AppHost.page(activity, MainActivityNoProgram_.class);
        assertEquals(Arrays.asList("Select plan", "Free workouts", "History", "Just run", "Log out", "Injuries"), AppHost.menu(activity));
        AppHost.selectMenu(activity, "Just run");
        // "Just run" starts tracking preferences with no workout attached, so the workout JSON
        // extra must be absent altogether.
        assertFalse(AppHost.started(activity, TrackingSelectPreferences_.class).hasExtra("com.melbelio.workout.json"));
    }

    @Test
    public void showProgramOpensTheCompletePlan() {
        AppHost.logIn("Flo", true);
        // SHOW_PROGRAM set to true makes the front page open straight on the complete plan. The
        // activity is built here because AppHost.openFrontPage takes no intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrontPageActivity_.class).putExtra(FrontPageActivity.SHOW_PROGRAM, true);
        FrontPageActivity activity = Robolectric.buildActivity(FrontPageActivity_.class, intent).setup().get();
        AppHost.page(activity, RunningScheduleMainFragment_.class);
    }

    @Test
    public void wrongCredentialsLeadToTheLogInScreenAndOtherRefusalsToTheNetworkError() {
        BackendServer.Account account = AppHost.logIn("Gus", true);
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // A stored person whose id and user name match the account but whose encrypted password
        // does not, so the backend refuses the status request for wrong credentials.
        PersonMobile stale = new PersonMobile();
        stale.setId(account.person.getId());
        stale.setUserName(account.person.getUserName());
        stale.setEncryptedPwd("an old password");
        app.setPersonMobile(stale);
        FrontPageActivity activity = AppHost.openFrontPage();
        // A wrong-credentials refusal must start the log-in screen and finish the front page.
        assertNotNull(AppHost.started(activity, ActivityLoginFrontPage_.class));
        assertTrue(activity.isFinishing());
        // The person is forgotten, so the log-in screen stays and a new log-in works.
        assertNull(app.getPersonMobile());
        ActivityLoginFrontPage login = Robolectric.buildActivity(ActivityLoginFrontPage_.class).setup().get();
        // Built after the person was cleared, the log-in screen must stay open rather than forward
        // elsewhere.
        assertFalse(login.isFinishing());
        login.findViewById(R.id.btnExistingUser).performClick();
        // The existing-user button starts ActivityLoginSignup_, and its intent is reused so the
        // sign-in screen gets the same extras.
        Intent existing = AppHost.started(login, ActivityLoginSignup_.class);
        ActivityLoginSignup signIn = Robolectric.buildActivity(ActivityLoginSignup_.class, existing).setup().get();
        ((EditText) signIn.findViewById(R.id.login_form_username)).setText(account.email);
        ((EditText) signIn.findViewById(R.id.login_form_pwd)).setText("pw");
        // Logging in with the account's email and "pw" must store the account's person and open
        // the front page again.
        signIn.findViewById(R.id.btnLogin).performClick();
        assertNotNull(AppHost.started(signIn, FrontPageActivity_.class));
        assertEquals(account.person.getId(), app.getPersonMobile().getId());

        // Second case: the right password but an id 1000 past the real one. This refusal is not
        // about credentials, so it must give the network-error toast and keep the page open
        // instead of returning to log-in.
        stale.setId(account.person.getId() + 1000);
        stale.setEncryptedPwd(account.person.getEncryptedPwd());
        app.setPersonMobile(stale);
        final FrontPageActivity other = AppHost.openFrontPage();
        AppHost.idleUntil(AppHost.toast(other.getString(R.string.network_error)));
        assertFalse(other.isFinishing());

        // Without a network the status load ends with the network error too.
        ShadowToast.reset();
        // Toasts were reset first so the wait only matches a new one. Clearing the active network
        // info then makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppHost.openFrontPage();
        // The toast text is read through the earlier activity because the one just opened is not
        // kept; the string resource is the same.
        AppHost.idleUntil(AppHost.toast(other.getString(R.string.network_error)));
    }

    @Test
    public void logOutForgetsThePersonAndTheirStatus() {
        AppHost.logIn("Hal", true);
        FrontPageActivity activity = AppHost.openFrontPage();
        AppHost.page(activity, MainActivityWithProgram_.class);
        // Logging out must clear the stored person, start the log-in screen and finish the front
        // page.
        AppHost.selectMenu(activity, "Log out");
        assertNotNull(AppHost.started(activity, ActivityLoginFrontPage_.class));
        assertNull(((MainApplication) activity.getApplication()).getPersonMobile());
        assertTrue(activity.isFinishing());

        // A different person without a plan must then get the no-plan page, so nothing of Hal's
        // status survives the log-out.
        AppHost.logIn("Ivy", false);
        AppHost.page(AppHost.openFrontPage(), MainActivityNoProgram_.class);
    }
}
