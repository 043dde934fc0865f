/*
 * Drives the free single-workout screen end to end under Robolectric against a stub backend. Setup
 * starts the app host, logs in an account, builds the front page, picks the free workouts menu
 * entry and keeps the page fragment that opens. firstTab then idles until the pager's child
 * fragment whose first workout is Pyramid has a view, and returns that fragment's list. The tests
 * read the tabs and rows the stub serves, click a row and check which activity the click starts.
 * The shared account object lets a test change server-side state before a click and inspect the
 * orders afterwards.
 */
package com.melbelio.android.ui.singleworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.melbelio.android.AppHost;
import com.melbelio.android.R;
import com.melbelio.android.ui.Workout.WorkoutDetails_;
import com.melbelio.android.ui.frontpage.FrontPageActivity;
import com.melbelio.android.ui.frontpage.FrontPageActivity_;
import com.melbelio.android.utils.JsonMapper;
import com.melbelio.stubs.BackendServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FreeWorkoutsTest {

    /**
     * Stub server account of the logged-in user; tests set how many free workouts it has used and
     * read its orders to see whether the app placed one.
     */
    private BackendServer.Account account;
    /**
     * Kept beside the activity so the first test can recreate the front page through it.
     */
    private ActivityController<FrontPageActivity_> frontController;
    private FrontPageActivity front;
    private Fragment freeWorkouts;

    /** The free workouts, chosen in the menu once the Play inventory (unpaid) has loaded. */
    @Before
    public void openFreeWorkouts() {
        AppHost.start();
        account = AppHost.logIn("Pia", false);
        frontController = Robolectric.buildActivity(FrontPageActivity_.class).setup();
        front = frontController.get();
        AppHost.selectMenu(front, "Free workouts");
        freeWorkouts = AppHost.page(front, FragmentSingleWorkout_.class);
    }

    /** The list of the first tab, once loaded. */
    private ListView firstTab() {
        return AppHost.idleUntil(new Callable<ListView>() {
            @Override
            public ListView call() {
                // A null result marks the tab as not yet loaded, since no child fragments exist
                // yet.
                if (freeWorkouts.getChildFragmentManager().getFragments() == null) {
                    return null;
                }
                for (Fragment tab : freeWorkouts.getChildFragmentManager().getFragments()) {
                    // The tab is recognised by its first workout, Pyramid, and only counts once
                    // its view exists, because a list fragment's getListView needs its content
                    // view to be created.
                    if (tab instanceof SingleWorkoutListFragment && ((SingleWorkoutListFragment) tab).getWorkouts().get(0).getName().equals("Pyramid")
                            && tab.getView() != null) {
                        return ((SingleWorkoutListFragment) tab).getListView();
                    }
                }
                return null;
            }
        });
    }

    @Test
    public void tabsAndRowsComeFromTheServerAndAFreeWorkoutOpensItsDetails() {
        ListView list = firstTab();
        ViewPager pager = (ViewPager) freeWorkouts.getView().findViewById(R.id.pager);
        // The stub's data is expected to yield exactly two pager tabs, titled Speed and Endurance
        // in that order.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Speed", pager.getAdapter().getPageTitle(0));
        assertEquals("Endurance", pager.getAdapter().getPageTitle(1));
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is built through the adapter with no view to reuse, so the name it shows can be
        // read without scrolling the list.
        assertEquals("Tempo", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.freeworkout_name)).getText().toString());

        // With the account's used count left as set up, clicking row 1 (Tempo) opens the workout
        // details rather than the payment screen.
        list.performItemClick(null, 1, 0);
        Intent details = AppHost.started(front, WorkoutDetails_.class);
        // The workout travels as a JSON extra, so it is parsed back to check it is the row that
        // was clicked.
        assertEquals("Tempo", JsonMapper.createWorkoutFromJsonString(details.getStringExtra("com.melbelio.workout.json")).getName());
        // The default passed here is false, so the assertion only holds if the flag was actually
        // set to true.
        assertTrue(details.getBooleanExtra("workout_details_vdot_changeable", false));

        // The system recreates the screen; the restored tabs still have their workouts to show.
        frontController.recreate();
        assertFalse(frontController.get().isFinishing());
    }

    @Test
    public void withoutFreeWorkoutsLeftAPickOffersThePaymentOptions() {
        // Marking two free workouts as already done is what makes this account's next pick go to
        // payment.
        account.freeWorkoutsDone = 2;
        firstTab().performItemClick(null, 0, 0);
        Intent payment = AppHost.started(front, SingleWorkoutPaymentOptions_.class);

        // The payment activity is built from the captured intent, so it receives the same extras
        // the app sent.
        SingleWorkoutPaymentOptions options = Robolectric.buildActivity(SingleWorkoutPaymentOptions_.class, payment).setup().get();
        assertEquals("$0.99", ((TextView) options.findViewById(R.id.monthly_price)).getText().toString());
        assertEquals("$6.99", ((TextView) options.findViewById(R.id.annual_price)).getText().toString());
        // Picking one month and running the looper must leave the screen open and put no order on
        // the stub account.
        options.findViewById(R.id.one_month).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(options.isFinishing());
        assertTrue(account.orders.isEmpty());
    }
}
