/*
 * Follows one uploaded run through the history list, its three-page detail screen, the route map,
 * sharing and deleting. setUp logs Sam in with a plan, passes the track "track_9" for the first
 * week's first workout to AppHost.synchronize, and waits until the stub backend holds the training
 * that every test then uses. detail opens TrainingDetailFragment_, an activity despite its name,
 * for that training and waits for three pager pages. pageFragment waits for one page's view, and
 * share fills the options menu to reach the share provider.
 */
package com.melbelio.android.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.melbelio.android.AppHost;
import com.melbelio.android.R;
import com.melbelio.android.ui.frontpage.FrontPageActivity;
import com.melbelio.android.ui.history.details.MapActivity;
import com.melbelio.android.ui.history.details.RDShareActionProvider;
import com.melbelio.android.ui.history.details.TrainingDetailFragment;
import com.melbelio.android.ui.history.details.TrainingDetailFragment_;
import com.melbelio.android.utils.DistanceUtils;
import com.melbelio.dto.model.TrainingMobile;
import com.melbelio.dto.model.WeatherMobile;
import com.melbelio.stubs.BackendServer;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Used by the sharing test to add a Facebook user to the stub and to count its posts.
     */
    private BackendServer backend;
    /**
     * Its trainings list is where the upload lands and where deleting must remove it.
     */
    private BackendServer.Account account;
    private TrainingMobile training;

    /** A person with one run, uploaded through the upload service. */
    @Before
    public void setUp() throws Exception {
        backend = AppHost.start();
        account = AppHost.logIn("Sam", true);
        // The workout id ties the uploaded run to the first workout of the plan.
        AppHost.synchronize(AppHost.runFile("track_9", account.plan.getWeeks().get(0).getWorkoutMobiles().get(0).getId()));
        // The callable gives null until the account lists a training, and the result used is the
        // first training stored.
        training = AppHost.idleUntil(new Callable<TrainingMobile>() {
            @Override
            public TrainingMobile call() {
                return account.trainings.isEmpty() ? null : account.trainings.get(0);
            }
        });
    }

    private TrainingDetailFragment detail() {
        // The detail screen finds its training by this extra.
        // aRunThatDoesNotLoadShowsTheNetworkError passes an id no training has.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingDetailFragment_.class).putExtra("SELECTED_TRAINING_ID", training.getId());
        final TrainingDetailFragment activity = Robolectric.buildActivity(TrainingDetailFragment_.class, intent).setup().get();
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pager reaches three pages once the training has loaded. The tests use page
                // 0, the overview, and page 1, the laps.
                return ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount() == 3;
            }
        });
        return activity;
    }

    private static Fragment pageFragment(final TrainingDetailFragment activity, final int position) {
        return AppHost.idleUntil(new Callable<Fragment>() {
            @Override
            public Fragment call() {
                // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" +
                // position, so a page is found by its position. Null is returned until the
                // fragment exists and has a view.
                Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
                return page != null && page.getView() != null ? page : null;
            }
        });
    }

    private static RDShareActionProvider share(TrainingDetailFragment activity, MenuBuilder menu) {
        // Fills the given menu so the share item's action provider can be read from it. The delete
        // test uses the same call to reach the delete item.
        activity.onCreateOptionsMenu(menu);
        return (RDShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_share));
    }

    @Test
    public void theRunIsListedAndOpensWithItsFigures() {
        FrontPageActivity front = AppHost.openFrontPage();
        AppHost.selectMenu(front, "History");
        final Fragment history = AppHost.page(front, HistoryFragment_.class);
        ListView list = AppHost.idleUntil(new Callable<ListView>() {
            @Override
            public ListView call() {
                ListView list = (ListView) history.getView().findViewById(R.id.history_list);
                return list.getAdapter() != null && list.getAdapter().getCount() == 1 ? list : null;
            }
        });
        String row = ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2)).getText().toString();
        // The row must show the run as 1 km in 0:05:00. The row text is the failure message, so a
        // mismatch shows all of it.
        assertTrue(row, row.startsWith(DistanceUtils.getDistanceInKm(1000) + " km 0:05:00"));
        list.performItemClick(null, 0, 0);
        // Clicking the first row must open the details with this training's id; the default of -1
        // makes a missing extra fail.
        assertEquals(training.getId(), AppHost.started(front, TrainingDetailFragment_.class).getLongExtra("SELECTED_TRAINING_ID", -1));

        // Weather is set on the training held in the account's list before the detail screen loads
        // it, so the overview must show it.
        training.setWeather(new WeatherMobile(283.15, 3.0, 500, "10d"));
        final TrainingDetailFragment detail = detail();
        Fragment overview = pageFragment(detail, 0);
        assertEquals(DistanceUtils.getDistanceInKm(1000) + " km",
                ((TextView) overview.getView().findViewById(R.id.training_detail_overview_distance_value)).getText().toString());
        // Weather 500 is rain.
        assertEquals(R.drawable.icn4_weather_lightrain,
                shadowOf(((ImageView) overview.getView().findViewById(R.id.weather_icon)).getDrawable()).getCreatedFromResId());
        final ImageView map = (ImageView) overview.getView().findViewById(R.id.training_detail_overview_map);
        // The map image arrives after the page is shown, so the test waits for a drawable.
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.getDrawable() != null;
            }
        });
        // The static map is asked for the size of the view it fills.
        Bitmap image = ((BitmapDrawable) map.getDrawable()).getBitmap();
        // A nonzero width shows layout has run, so the size match below cannot pass as 0x0 against
        // 0x0.
        assertTrue(map.getWidth() > 0);
        assertEquals(map.getWidth() + "x" + map.getHeight(), image.getWidth() + "x" + image.getHeight());
        // Clicking the map must open MapActivity with the training's encoded route, and that
        // activity must set up from the intent without throwing.
        map.performClick();
        Intent route = AppHost.started(detail, MapActivity.class);
        assertEquals(training.getEncodedRoute(), route.getStringExtra(MapActivity.ENCODED_ROUTE));
        Robolectric.buildActivity(MapActivity.class, route).setup();

        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(1);
        // After switching to page 1, the laps page must hold one lap for this 1 km run.
        Fragment laps = pageFragment(detail, 1);
        assertEquals(1, ((LinearLayout) laps.getView().findViewById(R.id.training_detail_lap_container)).getChildCount());
    }

    @Test
    public void theRunIsSharedAsTextOrOnFacebook() {
        TrainingDetailFragment activity = detail();
        RDShareActionProvider provider = share(activity, new MenuBuilder(activity));
        // Every share must carry this link with the training's id.
        String url = "http://www.workout-share.example/mtd/s/workout/" + training.getId();

        // A target other than Facebook gets a text intent whose text contains the link.
        provider.share(new ComponentName("com.example.mail", "com.example.mail.Compose"));
        Intent text = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(url));

        // The stub accepts this token as the Facebook user fb-2002 named Sam and records each post
        // in facebookPosts.
        backend.addFacebookUser("token-of-sam", "fb-2002", "Sam");
        // A saved token's session is opened first, then the share goes on.
        Bundle saved = new Bundle();
        TokenCachingStrategy.putToken(saved, "token-of-sam");
        // The expiry is one hour (3,600,000 ms) ahead so the cached token still counts as valid.
        // publish_actions is among the permissions.
        TokenCachingStrategy.putExpirationMilliseconds(saved, System.currentTimeMillis() + 3600000);
        TokenCachingStrategy.putPermissions(saved, Arrays.asList("public_profile", "publish_actions"));
        SharedPreferencesTokenCachingStrategy cache = new SharedPreferencesTokenCachingStrategy(activity);
        cache.save(saved);
        // The session is only built from the cache here, not opened, so the share has to open it.
        Session.setActiveSession(new Session.Builder(activity).setTokenCachingStrategy(cache).build());
        int posts = backend.facebookPosts.size();
        provider.share(new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler"));
        // Waits for the toast with the exact text the app shows.
        AppHost.idleUntil(AppHost.toast("Workut shared"));
        // Exactly one more post must reach the stub.
        assertEquals(posts + 1, backend.facebookPosts.size());
        // Closing and clearing the session before the second case removes the token from the
        // cache.
        Session.getActiveSession().closeAndClearTokenInformation();

        ShadowToast.reset();
        // Second path: a session opened directly from an access token, with no cache behind it.
        Session.openActiveSessionWithAccessToken(activity,
                AccessToken.createFromExistingAccessToken("token-of-sam", null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                        Arrays.asList("public_profile", "publish_actions")), null);
        provider.share(new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler"));
        AppHost.idleUntil(AppHost.toast("Workut shared"));
        // The newest post must be exactly the training's link.
        assertEquals(Arrays.asList(url), backend.facebookPosts.subList(backend.facebookPosts.size() - 1, backend.facebookPosts.size()));
        // The saved token does not outlive the test.
        Session.getActiveSession().closeAndClearTokenInformation();
    }

    @Test
    public void aRunThatDoesNotLoadShowsTheNetworkError() {
        // An id 1000 past the uploaded training names no training, so the load fails and must end
        // in the network-error toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingDetailFragment_.class).putExtra("SELECTED_TRAINING_ID", training.getId() + 1000);
        final TrainingDetailFragment activity = Robolectric.buildActivity(TrainingDetailFragment_.class, intent).setup().get();
        AppHost.idleUntil(AppHost.toast(activity.getString(R.string.network_error)));
    }

    @Test
    public void deletingTheRunRemovesItAndCloses() {
        final TrainingDetailFragment activity = detail();
        MenuBuilder menu = new MenuBuilder(activity);
        share(activity, menu);
        // Selecting delete shows a confirmation DialogFragment under the tag "delete". The test
        // waits until both the fragment and its dialog exist.
        activity.onOptionsItemSelected(menu.findItem(R.id.delete_workout_menu_item));
        final DialogFragment question = (DialogFragment) AppHost.idleUntil(new Callable<Fragment>() {
            @Override
            public Fragment call() {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("delete");
                return fragment != null && ((DialogFragment) fragment).getDialog() != null ? fragment : null;
            }
        });
        ((AlertDialog) question.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming must delete the training on the backend and finish the screen, which happens
        // after the click returns.
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertTrue(account.trainings.isEmpty());
        // The result code handed back to the caller must be 32.
        assertEquals(32, shadowOf(activity).getResultCode());
    }
}
