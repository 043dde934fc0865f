/*
 * Activity that shows one training as tabbed pages and lets the user delete it or share it. On
 * every start it builds a fresh pager adapter, starts the request manager and fetches the training
 * by the id in the launching intent; the request listener then fills the adapter and hides the
 * title-bar spinner. Choosing the Facebook app in the share menu posts the workout through the SDK
 * session instead, first opening the session or asking for publish permission and resuming through
 * the session callback. A confirmed delete runs on a background thread, clears cached training
 * lists and closes the activity with a result code.
 */
package com.melbelio.android.ui.history.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.melbelio.android.R;
import com.melbelio.android.base.BaseActionBarActivity;
import com.melbelio.android.services.spice.JsonSpiceService;
import com.melbelio.android.singletons.TrainingPlanSingleton;
import com.melbelio.android.ui.history.TrainingsRequest;
import com.melbelio.dto.model.TrainingMobile;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

import roboguice.util.temp.Ln;

@EActivity(R.layout.training_detail_pager)
public class TrainingDetailFragment extends BaseActionBarActivity implements DeleteDialogFragment.NoticeDialogListener, Session.StatusCallback {

    /**
     * One request code serves both session opens and publish-permission requests, so
     * onActivityResult can route both results to the active session.
     */
    private static final int REAUTH_ACTIVITY_CODE = 100;

    /**
     * A session lacking any of these permissions gets a publish-permission request instead of the
     * post.
     */
    private static final List<String> PERMISSIONS = Arrays
            .asList("publish_actions");

    @RestService
    ActivityService activityService;

    @ViewById(R.id.pager)
    ViewPager mPager;

    /**
     * Rebuilt in every onStart, so pages stay empty until the new fetch returns.
     */
    private TrainingDetailFragmentAdapter adapter;

    /**
     * Read from the launching intent in onStart, then used for the fetch, both share links and the
     * delete call.
     */
    private long trainingId;

    /**
     * Started in onStart and stopped in onStop; deleteWorkout only touches its cache while it is
     * started.
     */
    private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);

    @ViewById(R.id.tabpageindicator)
    TabPageIndicator mIndicator;

    private RDShareActionProvider mShareActionProvider;
    /**
     * Receives the activity's lifecycle calls and activity results so the SDK session can track
     * this activity.
     */
    private UiLifecycleHelper uiHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested here so the title-bar spinner can later be toggled with
        // setProgressBarIndeterminateVisibility.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // The activity is also the session status callback, so session changes reach call().
        uiHelper = new UiLifecycleHelper(this, this);
        uiHelper.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();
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
    protected void onStop() {

        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Shown until the request listener hides it, on success or on failure.
        setProgressBarIndeterminateVisibility(true);

        this.adapter = new TrainingDetailFragmentAdapter(getSupportFragmentManager(), getApplicationContext());
        mPager.setAdapter(adapter);
        mIndicator.setViewPager(mPager);

        // Must start before performNetworkRequest calls execute.
        spiceManager.start(this);

        // Fails if the intent carries no extras; an absent key yields 0.
        trainingId = getIntent().getExtras().getLong("SELECTED_TRAINING_ID");

        setActionBarTitle(getString(R.string.training_detail_titlebar));
        performNetworkRequest(trainingId);
    }

    /**
     * The request is keyed by its own cache key, and an expiry of 0 makes any cached copy count as
     * expired, so the training is fetched again on each start.
     */
    private void performNetworkRequest(long trainingId) {

        Ln.d("Looking up training: " + trainingId + ", user is : " + getLoggedInUser().getId());
        TrainingRequest trainingRequest = new TrainingRequest(getLoggedInUser().getId(), trainingId);
        String lastRequestCacheKey = trainingRequest.createCacheKey();
        spiceManager.execute(trainingRequest, lastRequestCacheKey, 0L, new TrainingMobileRequestListener());
    }

    /**
     * Callbacks arrive on the main thread, so both may touch views directly.
     */
    private class TrainingMobileRequestListener implements RequestListener<TrainingMobile> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Ln.e(spiceException);
            setProgressBarIndeterminateVisibility(false);
            warn(R.string.network_error);
        }

        @Override
        public void onRequestSuccess(TrainingMobile trainingMobile) {

            // Gives the adapter its page count, which makes the pages appear; the indicator must
            // then rebuild its tabs.
            adapter.updateWithTrainingInfo(trainingMobile);
            mIndicator.notifyDataSetChanged();
            setProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        Ln.d("Delete workout!");
        deleteWorkout();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {


    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        // Called for every session state change; only an opened session may resume a pending
        // share.
        if (session != null && session.isOpened()) {
            tokenUpdated();
        }
    }

    /**
     * Only a share deferred by a session open or a publish-permission request is resumed; other
     * session changes do nothing.
     */
    private void tokenUpdated() {
        if (pendingAnnounce) {
            handleAnnounce();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.workout_details, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.action_share);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (RDShareActionProvider) MenuItemCompat.getActionProvider(item);
        // Plain-text share of the workout link, used for any target that the listener below does
        // not take over.
        mShareActionProvider.setShareIntent(getDefaultIntent());

        mShareActionProvider.setOnShareTargetSelectedListener(new RDShareActionProvider.OnShareTargetSelectedListener() {
            @Override
            public boolean onShareTargetSelected(RDShareActionProvider source, Intent intent) {

                return true;
            }
        });
        mShareActionProvider.setOnShareListener(new RDShareActionProvider.OnShareListener() {
            @Override
            public boolean willHandleShareTarget(RDShareActionProvider source, Intent intent) {
                // Only the package compared below is taken over: handleAnnounce runs for it and
                // true is returned, while every other package returns false.
                boolean result = false;
                Ln.d("Sharing: " + intent.getComponent().getPackageName());
                if (intent.getComponent().getPackageName().equalsIgnoreCase("com.facebook.katana")) {
                    handleAnnounce();
                    result = true;
                }
                return result;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    private Intent getDefaultIntent() {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "I shared a workout with you!");
        // The link ends with the training id; for id 42 it ends in /workout/42.
        String courseUrl = "http://www.workout-share.example/mtd/s/workout/" + trainingId;
        intent.putExtra(Intent.EXTRA_TEXT, "Se my latest workout here : \n\n" + courseUrl);
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {
            case R.id.delete_workout_menu_item:
                // This activity implements the dialog's listener, so a positive answer leads to
                // deleteWorkout and a negative one does nothing.
                DialogFragment deleteDialogFragment = new DeleteDialogFragment();
                deleteDialogFragment.show(getSupportFragmentManager(), "delete");
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Runs on a background thread because the delete is a blocking REST call.
     */
    @Background
    public void deleteWorkout() {

        Ln.d("Delete workout");
        try {
            activityService.delete(getMainApplication().getPersonMobile().getId(), trainingId);
            // Clearing the cache and refreshing the person status need a started request manager;
            // otherwise both are skipped but the delete still stands.
            if (spiceManager.isStarted()) {
                // Drops cached training lists so the history does not show the deleted training.
                spiceManager.removeDataFromCache(TrainingsRequest.class);

                TrainingPlanSingleton.getInstance(this).clearAndUpdatePersonStatus(spiceManager);
            } else {
                Ln.d("Spicemanager not started");
            }

        } catch (Exception e) {
            // Failures are logged, reported and shown to the user; control then reaches the same
            // result code and finish as a success.
            Ln.e(e);
            Crashlytics.logException(e);
            warn(R.string.training_detail_delete_training);
        }
        setResult(32);
        finish();
    }

    /**
     * Posted to the main thread because deleteWorkout calls it from a background thread.
     */
    @UiThread
    public void warn(int resid) {
        Toast.makeText(this, getString(resid), 5000).show();
    }


    /**
     * Set only while waiting for the session to open or for publish permission, and cleared on
     * every entry to handleAnnounce, so each deferral resumes at most once.
     */
    private boolean pendingAnnounce = false;

    /**
     * With an opened session that holds every permission in PERMISSIONS it posts at once;
     * otherwise it marks the share pending and starts a session open or permission request, whose
     * callback comes back here through call and tokenUpdated.
     */
    private void handleAnnounce() {
        pendingAnnounce = false;


        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {

            List<String> permissions = session.getPermissions();
            Ln.d("check permissions");
            if (!permissions.containsAll(PERMISSIONS)) {
                Ln.d("Not all permissions included!");

                pendingAnnounce = true;
                // Registers for the state change that follows the permission grant.
                session.addCallback(this);
                requestPublishPermissions(this, session, PERMISSIONS, REAUTH_ACTIVITY_CODE);
            } else {

                setProgressBarIndeterminateVisibility(true);
                shareWorkout();
            }
        } else {
            pendingAnnounce = true;
            // A session that exists but is neither opened nor closed is opened for reading; a
            // missing or closed session is replaced by a new active session with login UI allowed.
            if (session != null && !session.isOpened() && !session.isClosed()) {
                session.openForRead(new Session.OpenRequest(this)
                        .setCallback(this)
                        .setRequestCode(REAUTH_ACTIVITY_CODE));
            } else {
                Session.openActiveSession(this, true, this);
            }
            if (session != null && session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(this).setCallback(this));
            }
        }
    }

    /**
     * Asks an existing session for more publish permissions, with the result returning through
     * onActivityResult under the given code; a null session makes this a no-op.
     */
    public static void requestPublishPermissions(Activity activity, Session session, List<String> permissions, int codeReauth) {
        if (session != null) {
            Session.NewPermissionsRequest reauthRequest = new Session.NewPermissionsRequest(
                    activity, permissions).setRequestCode(codeReauth);
            session.requestNewPublishPermissions(reauthRequest);
        }
    }

    /**
     * Same as requestPublishPermissions but for read permissions, with the same null handling.
     */
    public static void requestReadPermissions(Activity activity, Session session, List<String> permissions, int codeReauth) {
        if (session != null) {
            Session.NewPermissionsRequest reauthRequest = new Session.NewPermissionsRequest(
                    activity, permissions).setRequestCode(codeReauth);
            session.requestNewReadPermissions(reauthRequest);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Ln.d("result received: " + resultCode);
        // uiHelper receives every result, while the switch below also hands session request
        // results to the active session.
        uiHelper.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only the code used for session opens and permission requests is passed on; other
            // codes fall through.
            case REAUTH_ACTIVITY_CODE:
                Session session = Session.getActiveSession();
                if (session != null) {
                    session.onActivityResult(this, requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * Runs in the background because executeBatchAndWait blocks until the post returns; the
     * callback reaches the UI only through the UiThread methods below.
     */
    @Background
    public void shareWorkout() {

        Bundle params = new Bundle();

        String courseUrl = "http://www.workout-share.example/mtd/s/workout/" + trainingId;
        // Posts the workout link as the course of a fitness run action, flagged as explicitly
        // shared.
        params.putString("course", courseUrl);

        params.putString("fb:explicitly_shared", "true");

        Ln.d("doing it");
        Request request = new Request(Session.getActiveSession(), "me/fitness.runs", params, HttpMethod.POST, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                FacebookRequestError error = response.getError();
                if (error != null) {
                    hideSharingDialogAfterError();
                    Crashlytics.logException(error.getException());
                    Ln.e(error.getException(), error);
                } else {
                    Ln.d("Sharing completed");
                    hideSharingDialog();
                }
            }
        });

        Request.executeBatchAndWait(request);
    }

    /**
     * Both this and hideSharingDialog end the spinner that handleAnnounce shows before posting.
     */
    @UiThread
    public void hideSharingDialogAfterError() {

        setProgressBarIndeterminateVisibility(false);
        Toast.makeText(this, "Error while sharing", 3000).show();
    }

    @UiThread
    public void hideSharingDialog() {

        setProgressBarIndeterminateVisibility(false);
        Toast.makeText(this, "Workut shared", 5000).show();
    }
}
