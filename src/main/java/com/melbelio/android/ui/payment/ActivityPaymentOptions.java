/*
 * Sells the monthly or annual subscription through in-app billing and records a successful
 * purchase with the backend. onCreate creates mHelper and starts its asynchronous setup; onStart
 * starts the spice manager, reads the user id and shows both prices from the application's
 * inventory. Each click launches a subscription flow under RC_REQUEST, onActivityResult hands the
 * result to mHelper, and completion reaches mPurchaseFinishedListener. That listener registers the
 * purchase through TrainingPlanSingleton using spiceManager, which is started in onStart and
 * stopped in onStop, then adds it to the inventory and closes the screen.
 */
package com.melbelio.android.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.melbelio.android.R;
import com.melbelio.android.billing.util.IabHelper;
import com.melbelio.android.billing.util.IabResult;
import com.melbelio.android.billing.util.Inventory;
import com.melbelio.android.billing.util.Purchase;
import com.melbelio.android.services.spice.JsonSpiceService;
import com.melbelio.android.singletons.TrainingPlanSingleton;
import com.melbelio.dto.PersonStatus;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

import roboguice.util.temp.Ln;

@EActivity(R.layout.activity_payment_options)
public class ActivityPaymentOptions extends BaseActivityPayment {


    /**
     * Intent extra holding the user id; onStart reads it with -1 as the default when absent.
     */
    public static final String USER_ID = "user_id";
    public static final String ENDDATE = "ENDDATE";

    @RestService
    PaymentServiceV2 paymentService;

    /**
     * Runs the payment registration request; started in onStart and stopped in onStop.
     */
    SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);

    @ViewById(R.id.annual_price)
    TextView annualPrice;

    @ViewById(R.id.monthly_price)
    TextView monthlyPrice;

    private long user_id;
    /**
     * Developer payload handed to the purchase flow: onStart sets it to the user id, and the click
     * handlers set it to empty.
     */
    private String payload;

    /**
     * Request code for both purchase flows; the result comes back through onActivityResult to
     * mHelper.
     */
    static final int RC_REQUEST = 10001; // request code for the purchase flow

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(this, getMainApplication().getGooglePlayInformation().getPublicKey());

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                // A failed setup is only logged; the activity stays open.
                if (!result.isSuccess()) {
                    Ln.d("Problem setting up In-app Billing: " + result);
                    return;
                }
            }
        });
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {

            // A failed purchase returns without registering anything or closing the screen.
            if (result.isFailure()) {
                return;
            }

            // Do the registration on the service
            TrainingPlanSingleton.getInstance(ActivityPaymentOptions.this).registerPayment(purchase, spiceManager, new RequestListener<PersonStatus>() {
                // If registration fails, nothing is added to the inventory and the screen stays
                // open.
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                }

                @Override
                public void onRequestSuccess(PersonStatus personStatus) {


                    // add purchase to the list
                    getMainApplication().getInventory().getAllPurchases().add(purchase);

                    // Only after the backend accepted the payment is the purchase added to the
                    // shared inventory and the screen finished.
                    finish();
                }
            });


        }

    };


    @Override
    protected void onStop() {
        super.onStop();
        spiceManager.shouldStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        spiceManager.start(this);
        setActionBarTitle(getString(R.string.activity_payment_options_actionbar_title));

        Intent intent = getIntent();
        // A missing extra leaves user_id at -1.
        user_id = intent.getLongExtra(USER_ID, -1);
        // A user id of 42 gives the payload "42"; a missing extra gives "-1".
        payload = "" + user_id;

        // Set the pricing
        Inventory inventory = getMainApplication().getInventory();
        // The inventory must hold details for both SKU ids, or getPrice is called on null.
        annualPrice.setText(inventory.getSkuDetails("subscription_12m").getPrice());
        monthlyPrice.setText(inventory.getSkuDetails("subscription_1m").getPrice());


    }

    @Click(R.id.monthly_container)
    public void oneMonthClick() {

        Crashlytics.log("Clicked oneMonth:");
        Ln.d("Clicked one time: sub_month_with_trial_2_dollar");

        // The monthly flow is launched with an empty payload.
        payload = "";

        mHelper.launchSubscriptionPurchaseFlow(this, "subscription_1m",
                RC_REQUEST, mPurchaseFinishedListener, payload);


    }

    @Click(R.id.annual_container)
    public void oneYearClick() {

        Crashlytics.log("Clicked oneYear");
        Ln.d("Clicked one time");

        // launch the purchase UI flow.
        // We will be notified of completion via mPurchaseFinishedListener

        mHelper.launchSubscriptionPurchaseFlow(this, "subscription_12m",
                RC_REQUEST, mPurchaseFinishedListener, payload);
        // The annual flow uses the payload set in onStart; clearing it afterwards means a second
        // annual launch in the same start sends an empty payload.
        payload = "";


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Crashlytics.log("onActivityResult called. requestCode: " + requestCode + ", resultcode: " + resultCode);
        // mHelper claims only the results of its own purchase flow; anything else goes to the
        // default handling.
        Ln.d("onActivityResultIsCalled");
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Ln.d("onActivityResult handled by IABUtil.");

        }
    }


}
