/*
 * Walks a person without a plan through choosing one: a distance on the no-plan page, a level and
 * 5 km time, a plan from the list with its price dialog, then an end date and the order, after
 * which the front page shows the plan. A second test opens the plan list for a category with no
 * programs. loadedList waits until the list has an adapter. findFragment builds a callable that
 * finds a fragment by tag once it has a view.
 */
package com.melbelio.android.ui.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melbelio.android.AppHost;
import com.melbelio.android.R;
import com.melbelio.android.main.MainApplication;
import com.melbelio.android.ui.frontpage.FrontPageActivity;
import com.melbelio.android.ui.frontpage.FrontPageActivity_;
import com.melbelio.android.ui.frontpage.MainActivityNoProgram_;
import com.melbelio.android.ui.frontpage.MainActivityWithProgram_;
import com.melbelio.dto.model.TrainingProgramMobile;
import com.melbelio.stubs.BackendServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChoosePlanTest {

    @Before
    public void setUp() {
        AppHost.start();
    }


    /**
     * Throws if the id is missing or is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView loadedList(final ActivityProgramSelectPlan activity) {
        return AppHost.idleUntil(new Callable<ListView>() {
            @Override
            public ListView call() {
                ListView list = (ListView) activity.findViewById(R.id.activity_program_select_plan_list);
                // Only an adapter is awaited, not a count, so an empty list also counts as loaded,
                // as the empty-category test needs.
                return list.getAdapter() != null ? list : null;
            }
        });
    }

    @Test
    public void goalLevelPlanAndEndDateOrderThePlan() {
        BackendServer.Account account = AppHost.logIn("Kim", false);
        final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        FrontPageActivity front = AppHost.openFrontPage();
        Fragment noProgram = AppHost.page(front, MainActivityNoProgram_.class);
        // The distance buttons are clicked only once MainApplication holds the inventory.
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getInventory() != null;
            }
        });

        noProgram.getView().findViewById(R.id.select_program_distance_5k).performClick();
        Intent toLevel = AppHost.started(front, ActivityProgramSelectLevel_.class);
        // The 5 km button must pass category 1 and its label on to the level screen.
        assertEquals(1, toLevel.getLongExtra("categoryId", -1));
        assertEquals("5 km", toLevel.getStringExtra("trainingProgramCategory"));

        ActivityProgramSelectLevel level = Robolectric.buildActivity(ActivityProgramSelectLevel_.class, toLevel).setup().get();
        level.findViewById(R.id.level1_button).performClick();
        // Picking level 1 must set the level seek bar to 44.
        assertEquals(44, ((SeekBar) level.findViewById(R.id.level_seekbar)).getProgress());
        ((SeekBar) level.findViewById(R.id.activity_program_set_5K_seekbar)).setProgress(16);
        // The 5 km seek bar at 16 must show 25:00, and the next screen gets it as 1500 seconds (25
        // × 60). The -1 defaults make missing extras fail.
        assertEquals("25:00", text(level, R.id.activity_program_5K_tim));
        level.findViewById(R.id.activity_program_select_next_button).performClick();
        Intent toPlan = AppHost.started(level, ActivityProgramSelectPlan_.class);
        assertEquals(1, toPlan.getIntExtra("program_level", -1));
        assertEquals(1500, toPlan.getIntExtra("5ktime", -1));

        ActivityProgramSelectPlan plans = Robolectric.buildActivity(ActivityProgramSelectPlan_.class, toPlan).setup().get();
        ListView list = loadedList(plans);
        assertEquals(1, list.getAdapter().getCount());
        TrainingProgramMobile program = (TrainingProgramMobile) list.getAdapter().getItem(0);
        assertEquals("5 km starter", program.getName());
        // The program offers five start dates; this test clears them at the end to check the empty
        // case.
        assertEquals(5, program.getAvailableDates().size());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.category_price_container).performClick();
        // The price dialog is found under the tag "delete", the tag the app shows it with.
        PriceInfoFragmentDialog prices = (PriceInfoFragmentDialog) AppHost.idleUntil(findFragment(plans, "delete"));
        assertEquals("$19.99", ((TextView) prices.getView().findViewById(R.id.annual_price)).getText().toString());
        assertEquals("$2.99", ((TextView) prices.getView().findViewById(R.id.monthly_price)).getText().toString());
        // A click on the row itself, away from the price, opens the end-date screen.
        list.performItemClick(row, 0, 0);
        Intent toEndDate = AppHost.started(plans, ActivityProgramChooseEndDate_.class);

        ActivityProgramChooseEndDate endDate = Robolectric.buildActivity(ActivityProgramChooseEndDate_.class, toEndDate).setup().get();
        assertEquals("5 km starter", text(endDate, R.id.category_name));
        assertEquals("3 runs a week", text(endDate, R.id.category_workouts));
        assertEquals("$2.99", text(endDate, R.id.category_price_1m));
        // Draining the main looper lets layout and posted work finish before the button's size is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View order = endDate.findViewById(R.id.order_program);
        // The Order button shows below the date strip, within the screen.
        assertTrue(order.getHeight() > 0);
        // The button must have a height and end within its parent's height.
        assertTrue(order.getBottom() <= ((View) order.getParent()).getHeight());
        order.performClick();
        assertNotNull(AppHost.started(endDate, FrontPageActivity_.class));
        // Ordering must create a four-week, unpaid plan on the stub, and the front page must then
        // show the plan page.
        assertEquals(4, account.plan.getWeeks().size());
        assertEquals(false, account.plan.isPayed());
        AppHost.page(AppHost.openFrontPage(), MainActivityWithProgram_.class);

        // A plan without an end date to pick still opens.
        program.getAvailableDates().clear();
        // The intent is copied with the program, whose dates are now empty, under "trainingplan".
        // The screen must set up and idle without throwing.
        Robolectric.buildActivity(ActivityProgramChooseEndDate_.class, new Intent(toEndDate).putExtra("trainingplan", program)).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null until the fragment is added and has a view, so callers wait for a fragment that
     * is actually shown.
     */
    private static Callable<Fragment> findFragment(final FragmentActivity activity, final String tag) {
        return new Callable<Fragment>() {
            @Override
            public Fragment call() {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
                return fragment != null && fragment.getView() != null ? fragment : null;
            }
        };
    }

    @Test
    public void aGoalWithoutProgramsShowsTheEmptyView() {
        AppHost.logIn("Lu", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProgramSelectPlan_.class).putExtra("categoryId", 3L)
                .putExtra("trainingProgramCategory", "Half marathon");
        // Category 3 is opened directly. With no programs in it, the list must be empty and the
        // no-plans view visible.
        ActivityProgramSelectPlan plans = Robolectric.buildActivity(ActivityProgramSelectPlan_.class, intent).setup().get();
        assertEquals(0, loadedList(plans).getAdapter().getCount());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.no_plans_in_cat).getVisibility());
    }
}
