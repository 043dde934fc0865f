package com.melbelio.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melbelio.android.AppHost;
import com.melbelio.android.R;
import com.melbelio.android.main.MainApplication;
import com.melbelio.android.ui.payment.ActivityPaymentOptions;
import com.melbelio.android.ui.payment.ActivityPaymentOptions_;
import com.melbelio.stubs.BackendServer;
import com.melbelio.stubs.PlayBillingService;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Fixed, so the expected validity date does not depend on when the test runs.
     */
    private static final long PURCHASE_TIME = 1700000000000L;
    private static final String ANNUAL = "{\"orderId\":\"GPA.12\",\"packageName\":\"com.melbelio.android\",\"productId\":\"subscription_12m\","
            + "\"purchaseTime\":" + PURCHASE_TIME + ",\"purchaseState\":0,\"developerPayload\":\"\",\"purchaseToken\":\"token-12\"}";

    /** A Play billing stand-in that answers paid: the person owns the annual subscription. */
    public static class OwnsAnnualSubscription extends PlayBillingService {
        @Override
        protected List<String> purchases(String type) {
            // Only subscription queries return the purchase; any other type gets an empty list.
            return type.equals("subs") ? Collections.singletonList(ANNUAL) : Collections.<String>emptyList();
        }

        static String signed(String data) {
            return sign(data);
        }
    }

    private BackendServer.Account account;
    private MainApplication app;

    @Before
    public void setUp() {
        // Must come before logIn, which uses the back end that start creates.
        AppHost.start();
        account = AppHost.logIn("Ola", true);
        app = (MainApplication) RuntimeEnvironment.getApplication();
    }

    /** Opens the front page and waits for its Play inventory. */
    private void loadInventory() {
        AppHost.openFrontPage();
        // Every caller starts with the inventory present, since loading it finishes only after
        // looper passes.
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getInventory() != null;
            }
        });
    }

    @Test
    public void frontPageStoresTheUnpaidInventory() {
        loadInventory();
        assertEquals(PlayBillingService.publicKey(), app.getGooglePlayInformation().getPublicKey());
        assertEquals("$19.99", app.getInventory().getSkuDetails("subscription_12m").getPrice());
        assertEquals("$0.99", app.getInventory().getSkuDetails("single_workout_1m").getPrice());
        assertTrue(app.getInventory().getAllPurchases().isEmpty());
        // Null shows nothing was registered with the server when nothing is owned.
        assertNull(account.subscriptionValidUntil);
    }

    @Test
    public void anOwnedSubscriptionIsRegisteredWithTheServer() {
        AppHost.bindBilling(OwnsAnnualSubscription.class);
        loadInventory();
        assertEquals("subscription_12m", app.getInventory().getAllPurchases().get(0).getSku());
        Date validUntil = AppHost.idleUntil(new Callable<Date>() {
            @Override
            public Date call() {
                return account.subscriptionValidUntil;
            }
        });
        assertEquals(DateUtils.addMonths(new Date(PURCHASE_TIME), 12), validUntil);
    }

    private ActivityPaymentOptions paymentOptions() {
        loadInventory();
        Intent intent = new Intent(app, ActivityPaymentOptions_.class).putExtra(ActivityPaymentOptions.USER_ID, account.person.getId());
        ActivityPaymentOptions activity = Robolectric.buildActivity(ActivityPaymentOptions_.class, intent).setup().get();
        // One idle pass lets the screen's posted work run before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void purchaseResult(Activity activity, int resultCode, String data, String signature) {
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
        // The activity's result handler is called by reflection, as if the purchase screen had
        // returned this result with request code 10001.
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, 10001),
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, result));
    }

    @Test
    public void paymentOptionsShowThePricesAndAnUnfinishedPurchaseRegistersNothing() {
        ActivityPaymentOptions activity = paymentOptions();
        assertEquals("$19.99", ((TextView) activity.findViewById(R.id.annual_price)).getText().toString());
        assertEquals("$2.99", ((TextView) activity.findViewById(R.id.monthly_price)).getText().toString());
        // This purchase never gets a result, so the server must see no subscription and the screen
        // must stay open.
        activity.findViewById(R.id.monthly_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(account.subscriptionValidUntil);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPaidPurchaseIsRegisteredButAlteredPurchaseDataIsRejected() {
        ActivityPaymentOptions activity = paymentOptions();
        String signature = OwnsAnnualSubscription.signed(ANNUAL);

        activity.findViewById(R.id.annual_container).performClick();
        // Data changed to another SKU but signed as ANNUAL: the signature check must fail and the
        // server stays untouched.
        purchaseResult(activity, Activity.RESULT_OK, ANNUAL.replace("subscription_12m", "subscription_1m"), signature);
        assertNull(account.subscriptionValidUntil);

        activity.findViewById(R.id.annual_container).performClick();
        // The unaltered data matches its signature, so this purchase is registered.
        purchaseResult(activity, Activity.RESULT_OK, ANNUAL, signature);
        Date validUntil = AppHost.idleUntil(new Callable<Date>() {
            @Override
            public Date call() {
                return account.subscriptionValidUntil;
            }
        });
        assertEquals(DateUtils.addMonths(new Date(PURCHASE_TIME), 12), validUntil);
        final Activity screen = activity;
        // The screen finishes itself after registering; waiting for that keeps the assertion below
        // from racing it.
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("subscription_12m", app.getInventory().getAllPurchases().get(0).getSku());
    }
}
