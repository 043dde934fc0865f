/*
 * Hosts a navigation drawer beside a content frame, and menu choices swap the fragment shown in
 * that frame or start another activity. On each start the RoboSpice manager is started and the
 * training plan singleton is asked to reload the person status if it is too old.
 * PersonStatusListener stores each loaded status in the application and rebuilds the drawer menu
 * from it; on the first success only, it also picks the opening page. On each resume the Google
 * Play information is fetched from the backend, in-app billing is set up with its public key, the
 * inventory is queried for its SKUs, and every purchase found is registered with the server.
 * Confirming the delete dialog removes the plan in the background, then clears and reloads the
 * status on the UI thread.
 */
package com.melbelio.android.ui.frontpage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.Session;
import com.melbelio.android.R;
import com.melbelio.android.analytics.AnalyticsUtil;
import com.melbelio.android.base.BaseActionBarActivity;
import com.melbelio.android.billing.util.IabHelper;
import com.melbelio.android.billing.util.IabResult;
import com.melbelio.android.billing.util.Inventory;
import com.melbelio.android.billing.util.Purchase;
import com.melbelio.android.login.ActivityLoginFrontPage_;
import com.melbelio.android.schedule.DeleteTrainingPlanDialogFragment;
import com.melbelio.android.schedule.RunningScheduleMainFragment_;
import com.melbelio.android.services.FileSynchronizeService;
import com.melbelio.android.services.spice.JsonSpiceService;
import com.melbelio.android.singletons.TrainingPlanSingleton;
import com.melbelio.android.ui.frontpage.model.BackEndMenuItemModel;
import com.melbelio.android.ui.frontpage.model.ListViewAdapter;
import com.melbelio.android.ui.frontpage.model.MainMenuItemModel;
import com.melbelio.android.ui.history.HistoryFragment;
import com.melbelio.android.ui.history.HistoryFragment_;
import com.melbelio.android.ui.injury.SimpleWebView;
import com.melbelio.android.ui.injury.SimpleWebView_;
import com.melbelio.android.ui.payment.PaymentService;
import com.melbelio.android.ui.payment.PaymentServiceV2;
import com.melbelio.android.ui.singleworkout.FragmentSingleWorkout;
import com.melbelio.android.ui.singleworkout.FragmentSingleWorkout_;
import com.melbelio.android.ui.tracking.TrackingSelectPreferences_;
import com.melbelio.android.utils.NotificationUtils;
import com.melbelio.dto.MenuItemMobile;
import com.melbelio.dto.PersonStatus;
import com.melbelio.dto.payment.GooglePlayInformation;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import roboguice.util.temp.Ln;

/**
 * Front page activity with a navigation drawer menu.
 * It loads the person status and shows the matching page.
 *
 */
@SuppressWarnings("deprecation")
@EActivity(R.layout.activity_main_drawer)
public class FrontPageActivity extends BaseActionBarActivity implements DeleteTrainingPlanDialogFragment.NoticeDialogListener {
    /**
     * Boolean intent extra, read only on the first successful status load: when true and a
     * training plan exists, the complete plan opens instead of the status page.
     */
    public static final String SHOW_PROGRAM = "show_program";
    /**
     * Injected by AndroidAnnotations, so these views can be used from onAfterViews on, not in this
     * class's onCreate.
     */
    @ViewById(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @ViewById(R.id.left_drawer)
    ListView mDrawerList;

    @Bean
    NotificationUtils notificationUtils;

    /**
     * Used by deleteTrainingPlan for a blocking call, which is why that method runs on a
     * background thread.
     */
    @RestService
    PaymentService paymentService;

    @RestService
    PaymentServiceV2 paymentServiceV2;

    /**
     * Created in onAfterViews; onPostCreate, onConfigurationChanged and onOptionsItemSelected all
     * dereference it, so they rely on the views having been injected first.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    private CharSequence mDrawerTitle;
    /**
     * Last title passed to setTitle; onDrawerOpened puts it back on the action bar.
     */
    private CharSequence mTitle;

    /**
     * Starts empty and is filled only by fillListViewAdapter once a person status arrives.
     */
    private ListViewAdapter mAdapter;
    /**
     * Null until the backend's Google Play information arrives; each successful load assigns a new
     * helper, and findSkusAtGoogle dereferences it.
     */
    private IabHelper mHelper;
    /**
     * One manager per activity instance: started in onStart and stopped in onStop, and every
     * status, billing and payment request below goes through it.
     */
    private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);

    /**
     * True until the first successful status load, so the opening page is chosen once per activity
     * instance; later loads only refresh the stored status and the menu.
     */
    private boolean init = true;

    @Override
    protected void onStart() {
        super.onStart();
        // Hidden again only when PersonStatusListener receives a person status.
        setProgressBarIndeterminateVisibility(true);
        Ln.d("Start FrontPageActivity");
        // onStart runs each time the activity becomes visible, so the manager is started only when
        // the earlier onStop has left it stopped.
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
        // Shares PersonStatusListener with clearAndUpdateStatus, so both paths refresh the stored
        // status and the menu in the same way.
        TrainingPlanSingleton.getInstance(this).loadTrainingPlanFromServerIfTooOld(spiceManager,new PersonStatusListener());
    }

    @Override
    protected void onStop() {
        // Pairs with the start in onStart; the isStarted check there lets the manager start again
        // on the next visible phase.
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before the content view is set; this enables the
        // spinner that onStart shows and PersonStatusListener hides.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        mTitle = mDrawerTitle = getTitle();

        // Started once per creation of the activity, not on every onStart.
        Intent msgIntent = new Intent(this, FileSynchronizeService.class);
        startService(msgIntent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the Google Play information and queries the billing inventory
        // again, so purchases made meanwhile get registered.
        updateGooglePlayInventory();
    }

    @AfterViews
    public void onAfterViews() {
        Ln.d("Afterviews");
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, 8388615);

        // The menu stays empty until the first status load fills this adapter.
        mAdapter = new ListViewAdapter(this);
        mDrawerList.setAdapter(mAdapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // select the proper fragment.
                MainMenuItemModel menuItem = (MainMenuItemModel) parent.getItemAtPosition(position);
                selectItem(menuItem);
                // update selected item
                mDrawerList.setItemChecked(position, true);
            }

        });
        // Enabling home makes the home button reach onOptionsItemSelected, where the drawer toggle
        // handles it; the transparent icon leaves only the drawer indicator visible.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setIcon(android.R.color.transparent);


        // Drawer toggle in the action bar, using icn_menu as its image
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.icn_menu,
                R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                AnalyticsUtil.trackMain(FrontPageActivity.this,"Menu opened",null);
                // Reapplies the last title set through setTitle while the drawer is open.
                setActionBarTitle(mTitle);
                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }
        };
        // Registering the toggle as the drawer listener keeps its indicator and the callbacks
        // above in step with the drawer.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }

    /**
     * Rebuilds the whole menu. With a training plan it shows status and complete plan; without one
     * it shows select plan. The other four items always follow, then the back-end's pages.
     */
    private void fillListViewAdapter(ListViewAdapter mainMenuAdapter, PersonStatus personStatus) {
        // Clearing first lets this run on every status load without duplicating entries. Example:
        // a status with a plan and two back-end pages gives 6 fixed items plus 2; without a plan,
        // 5 plus 2.
        mainMenuAdapter.clear();
        if (personStatus.getTrainingPlan()!= null) {
            mainMenuAdapter.addItem(R.string.menu_status,R.string.menu_status_subtitle,R.drawable.icn_menu_status);
            mainMenuAdapter.addItem(R.string.menu_training_plan_show_complete_plan,R.string.menu_training_plan_show_complete_plan_subtitle,R.drawable.icn_menu_plan);
        }else {
            mainMenuAdapter.addItem(R.string.menu_training_plan_show_select_plan,R.string.menu_training_plan_show_select_plan_subtitle,R.drawable.icn_menu_plan);
        }
        mainMenuAdapter.addItem(R.string.menu_free_workouts,R.string.menu_free_workouts_subtitle,R.drawable.icn_menu_freeworkout);
        mainMenuAdapter.addItem(R.string.menu_history,R.string.menu_history_subtitle,R.drawable.icn_menu_history);
        mainMenuAdapter.addItem(R.string.menu_free,R.string.menu_free_subtitle,R.drawable.icn_menu_justrun);
        mainMenuAdapter.addItem(R.string.menu_logout,R.string.menu_logout_subtitle,R.drawable.ic_existing_user);
        // Back-end pages come after the fixed items, in the order the status lists them.
        for (MenuItemMobile menuItem : personStatus.getMenuItems()) {
            mainMenuAdapter.addMobileMenuItem(menuItem);
        }

        // Needed so the list redraws with the rebuilt items.
        mainMenuAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /*
         * The action bar home/up action should open or close the drawer.
         * ActionBarDrawerToggle will take care of this.
         */
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            // Returning true consumes the home click, so the superclass never sees it.
            AnalyticsUtil.trackMain(this,"Menu opened",null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void toggleMenu() {

        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {

            mDrawerLayout.openDrawer(mDrawerList);
        }
    }

    /** Swaps fragments in the main content view */
    private void selectItem(MainMenuItemModel selectedMenuItem) {
        Ln.d("Selected menu item: "+selectedMenuItem);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Used only by the branches that replace the fragment here; showSelectPlan,
        // showTrainingPlan and showStatus open their own transactions.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A back-end item opens its url in a web view, under the SimpleWebView.URL argument key,
        // instead of dispatching on id.
        if (selectedMenuItem instanceof BackEndMenuItemModel) {
            mDrawerLayout.closeDrawer(mDrawerList);
            setActionBarTitle(selectedMenuItem.title);
            SimpleWebView simpleWebView = new SimpleWebView_();
            Bundle arguments = new Bundle();
            arguments.putString(SimpleWebView.URL, ((BackEndMenuItemModel) selectedMenuItem).url);
            simpleWebView.setArguments(arguments);
            fragmentTransaction.replace(R.id.content_frame, simpleWebView).commit();
        } else {

            Ln.d("is this");
            // Built-in items are identified by the string resource id of their title, the same id
            // fillListViewAdapter passes to addItem.
            switch (selectedMenuItem.id) {
                case R.string.menu_training_plan_show_select_plan:
                    showSelectPlan();
                    break;
                case R.string.menu_training_plan_show_complete_plan:
                    showTrainingPlan();
                    break;
                case R.string.menu_status:
                    showStatus();
                    break;
                // Free running opens a separate activity instead of replacing the content
                // fragment, so the current page stays underneath.
                case R.string.menu_free:
                    mDrawerLayout.closeDrawer(mDrawerList);
                    startActivity(new Intent(this, TrackingSelectPreferences_.class));
                    break;
                case R.string.menu_free_workouts:
                    FragmentSingleWorkout singleWorkoutFragment = new FragmentSingleWorkout_();
                    setActionBarTitle(getString(R.string.menu_free_workouts));
                    fragmentTransaction.replace(R.id.content_frame, singleWorkoutFragment);
                    fragmentTransaction.commit();
                    mDrawerLayout.closeDrawer(mDrawerList);
                    break;
                case R.string.menu_history:
                    HistoryFragment historyFragment = new HistoryFragment_();
                    // History is the only page here that sets a subtitle, which the plan and
                    // status pages clear again.
                    fragmentTransaction.replace(R.id.content_frame, historyFragment).commit();
                    setActionBarTitle(getString(R.string.history_fragment_title));
                    setActionBarSubtitle(getString(R.string.history_fragment_subtitle));
                    mDrawerLayout.closeDrawer(mDrawerList);
                    break;
                case R.string.menu_logout:
                    mDrawerLayout.closeDrawer(mDrawerList);
                    // logout finishes this activity, so nothing in this switch runs after it.
                    logout();
                    break;
                case 12:
                    mDrawerLayout.closeDrawer(mDrawerList);
                    break;
            }
        }
    }

    /**
     * Shows the same no-plan page that PersonStatusListener and clearAndUpdateStatus show when
     * there is no plan, and sets its title.
     */
    private void showSelectPlan() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Ln.d("Starting with no activity");
        MainActivityNoProgram fragmentStartingWorkout = new MainActivityNoProgram_();
        fragmentTransaction.replace(R.id.content_frame, fragmentStartingWorkout);
        fragmentTransaction.commit();
        setActionBarTitle(getResources().getString(R.string.menu_training_plan_show_select_plan));
        // Clears any subtitle left by the history page.
        setActionBarSubtitle("");
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    private void showTrainingPlan() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        RunningScheduleMainFragment_ scheduleMainFragment = new RunningScheduleMainFragment_();
        setActionBarTitle(getResources().getString(R.string.menu_training_plan_show_complete_plan));
        setActionBarSubtitle("");
        fragmentTransaction.replace(R.id.content_frame, scheduleMainFragment);
        fragmentTransaction.commit();
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * The page shown when a training plan exists and SHOW_PROGRAM is not set.
     */
    private void showStatus() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        MainActivityWithProgram_ mainPage = new MainActivityWithProgram_();
        setActionBarTitle(getResources().getString(R.string.menu_status));
        setActionBarSubtitle("");
        fragmentTransaction.replace(R.id.content_frame, mainPage);
        fragmentTransaction.commit();
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    private void logout() {
        // Cached responses go first, so nothing loaded for this account is served from the cache
        // afterwards.
        spiceManager.removeAllDataFromCache();
        getMainApplication().logout();
        Session session = Session.getActiveSession();
        // A Facebook session exists only when one is active; its token is cleared so the next
        // log-in starts afresh.
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
        Intent loginIntent = new Intent(this, ActivityLoginFrontPage_.class);
        startActivity(loginIntent);
        // Finishing removes this activity, so going back from the login screen does not return to
        // it.
        finish();
    }


    @Override
    public void setTitle(CharSequence title) {
        // Keeping mTitle in step lets onDrawerOpened restore the last title.
        mTitle = title;
        setActionBarTitle(mTitle);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // The dialog's confirm button triggers the deletion, which then runs on a background
        // thread.
        deleteTrainingPlan();

    }

    @Background
    public void deleteTrainingPlan() {
        // Needs both a logged-in person and a stored status with a training plan. If the call
        // throws, clearAndUpdateStatus is not reached. That method is a UI-thread method, so the
        // status refresh is posted back to the main thread.
        paymentService.deleteTrainingPlan(getMainApplication().getPersonMobile().getId(), getMainApplication().getPersonStatus().getTrainingPlan().getId());
        clearAndUpdateStatus();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // A declined dialog only logs; nothing is deleted.
        Ln.d("About to delete trainingplan");
    }

    /**
     * Listener that handles the Google Play Inventory. Stores the inventory and sends all purchases to the server for further processing.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            // Ends the helper's async flag first, on success and failure alike, so the
            // mAsyncInProgress check in findSkusAtGoogle lets a later query through.
            mHelper.flagEndAsync();

            Ln.d("Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                Ln.e("Failure while getting inventory: "+result.getMessage());
                Crashlytics.log("Failure while getting inventory from Google: "+result.getMessage());
                // On failure the stored inventory is reset to null instead of keeping the previous
                // one.
                getMainApplication().setInventory(null);
                return;
            }
            getMainApplication().setInventory(inventory);
            List<Purchase> purchases = inventory.getAllPurchases();
            // Every purchase in the inventory is sent each time, one request per purchase,
            // including ones sent on earlier resumes.
            for (Purchase purchase : purchases) {
                updatePaymentOnServer(purchase);
            }
        }

    };

    /**
     * Updates the Inventory and Purchases from Google once the GooglePlayInfo has been set for the application.
     */
    @UiThread
    public void findSkusAtGoogle(List<String> skus) {
        try {
            // While another billing operation is running, this round's query is skipped rather
            // than queued.
            if (!mHelper.mAsyncInProgress) {
                mHelper.queryInventoryAsync(true, skus, mGotInventoryListener);
            }
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Loads the Google Play information from the backend and sets up in-app billing with it.
     */
    @Background
    public void updateGooglePlayInventory() {
        GooglePlayRequest googlePlayRequest = new GooglePlayRequest();
        // The request is cached under "playinfo" with a 1000 ms expiry, so a cached answer younger
        // than one second is reused and anything older is fetched again. RoboSpice delivers the
        // listener callbacks on the UI thread.
        spiceManager.execute(googlePlayRequest, googlePlayRequest.createCacheKey(), 1000L, new RequestListener<GooglePlayInformation>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                Ln.e("Error when calling backend");
                Crashlytics.logException(e);
            }

            @Override
            public void onRequestSuccess(GooglePlayInformation googlePlayInformation) {
                getMainApplication().setGooglePlayInformation(googlePlayInformation);
                // Built with the public key the backend just returned; setup is asynchronous, and
                // the inventory query waits for its result.
                mHelper = new IabHelper(FrontPageActivity.this, googlePlayInformation.getPublicKey());
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            Ln.d("Problem setting up In-app Billing: " + result);
                        } else {
                            // SKUs are read back from the information just stored in the
                            // application.
                            findSkusAtGoogle(getMainApplication().getGooglePlayInformation().getSkus());
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers a purchase at the server.
     *
     */
    public void updatePaymentOnServer(Purchase purchase) {
        // The singleton sends the purchase through this activity's manager; the returned status is
        // only logged here.
        TrainingPlanSingleton.getInstance(this).registerPayment(purchase, spiceManager, new RequestListener<PersonStatus>() {

            @Override
            public void onRequestSuccess(PersonStatus result) {
                Ln.d("succees"+result.getSubscriptionValidUntilDate());
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
            }
        });
    }

    @UiThread
    public void clearAndUpdateStatus() {
        Ln.d("Clearing Status cache");
        // Clears the cached status and reloads it through PersonStatusListener.
        TrainingPlanSingleton.getInstance(this).clearAndUpdatePersonStatus(new PersonStatusListener(), spiceManager);

        // The select-plan page is shown at once, before the reload completes; init is already
        // false, so that reload only refreshes the stored status and the menu.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Ln.d("Starting with no activity");
        MainActivityNoProgram fragmentStartingWorkout = new MainActivityNoProgram_();
        fragmentTransaction.replace(R.id.content_frame, fragmentStartingWorkout);
        fragmentTransaction.commit();
    }

    /**
     * Shared by onStart and clearAndUpdateStatus, so both store the status, refresh the menu and
     * handle errors the same way.
     */
    public class PersonStatusListener implements RequestListener<PersonStatus> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Crashlytics.logException(spiceException);
            Ln.e(spiceException.getCause());
            // The spinner is hidden on failure as well as on success.
            setProgressBarIndeterminateVisibility(false);
            // A 401 leads to the log-in screen; any other failure shows the network error.
            if (spiceException.getCause() instanceof HttpClientErrorException) {
                HttpClientErrorException httpException  = (HttpClientErrorException) spiceException.getCause();
                // On 401 the person is forgotten and sent to the login screen, and this activity finishes.
                if (httpException.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                    getMainApplication().logout();
                    startActivity(new Intent(FrontPageActivity.this, ActivityLoginFrontPage_.class));
                    finish();
                }else {
                    Ln.d("Other Network exception");
                    Toast.makeText(FrontPageActivity.this,getString(R.string.network_error),Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(FrontPageActivity.this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onRequestSuccess(PersonStatus personStatus) {
            Ln.d("PersonStatus loaded - " + String.valueOf(FrontPageActivity.class));

            // Stored before anything else, because deleteTrainingPlan later reads the plan id from
            // the application's status.
            getMainApplication().setPersonStatus(personStatus);

            // Only the first load picks the page. Example: with a plan and SHOW_PROGRAM true, the
            // complete plan opens; without a plan, the select-plan page opens whatever the extra
            // says.
            if(init) {
                init = false;
                if (personStatus.getTrainingPlan()!= null) {
                    // The weekly alarm is set only on that first load, and only when a plan
                    // exists.
                    notificationUtils.createAlarmForNextWeek(FrontPageActivity.this,personStatus.getTrainingPlan());
                    if (getIntent().getBooleanExtra(SHOW_PROGRAM, false)) {
                        showTrainingPlan();
                    } else {
                        showStatus();
                    }
                } else {
                    Ln.d("Starting with no activity");
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    MainActivityNoProgram fragmentStartingWorkout = new MainActivityNoProgram_();
                    fragmentTransaction.replace(R.id.content_frame, fragmentStartingWorkout);
                    fragmentTransaction.commit();
                }
            }
            // Rebuilt on every successful load, including those after a plan is deleted.
            fillListViewAdapter(mAdapter, personStatus);
            setProgressBarIndeterminateVisibility(false);
        }
    }

}
