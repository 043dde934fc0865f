/*
 * Sells monthly and yearly subscriptions through in-app billing. onCreate creates the billing
 * helper with the app's public key and starts its asynchronous setup. onStart shows each
 * subscription's price from the application's inventory, and each button launches the purchase
 * flow for one SKU. The result comes back through onActivityResult to the helper, which calls
 * mPurchaseFinishedListener. A successful, verified purchase is added to the inventory and the
 * activity closes.
 */
package com.melbelio.android.ui.singleworkout;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melbelio.android.R;
import com.melbelio.android.billing.util.IabHelper;
import com.melbelio.android.billing.util.IabResult;
import com.melbelio.android.billing.util.Inventory;
import com.melbelio.android.billing.util.Purchase;
import com.melbelio.android.ui.payment.BaseActivityPayment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import roboguice.util.temp.Ln;

@EActivity(R.layout.activity_single_workout_payment_options)
public class SingleWorkoutPaymentOptions extends BaseActivityPayment {

    @ViewById(R.id.annual_price)
    TextView annualPrice;

    @ViewById(R.id.monthly_price)
    TextView monthlyPrice;

    /**
     * These SKU ids are used both to look up prices in the inventory and to launch the purchase
     * flow.
     */
    public static final String SINGLE_WORKOUT_SUBSCRIPTION_12_M = "single_workout_12m";
    public static final String SINGLE_WORKOUT_SUBSCRIPTION_1_M = "single_workout_1m";

    static final int RC_REQUEST = 10001; // request code for the purchase flow

    static final String DEVELOPER_PAYLOAD = ""; // developer payload sent with every purchase

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mHelper is the field inherited from BaseActivityPayment. A failed setup is only logged,
        // so the screen still opens.
        mHelper = new IabHelper(this, getMainApplication().getGooglePlayInformation().getPublicKey());

        // Setup is asynchronous; the listener is called once it completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Ln.d("Problem setting up In-app Billing: " + result);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(getString(R.string.single_workout_payment_options_actionbar_title));

        Inventory inventory = getMainApplication().getInventory();
        // The price is read straight from getSkuDetails, so both SKUs must already be in the
        // application's inventory when this activity starts.
        annualPrice.setText(inventory.getSkuDetails(SINGLE_WORKOUT_SUBSCRIPTION_12_M).getPrice());
        monthlyPrice.setText(inventory.getSkuDetails(SINGLE_WORKOUT_SUBSCRIPTION_1_M).getPrice());
    }

    @Click(R.id.one_month)
    public void oneMonthClick(){
        Ln.d("Clicked one time");
        String payload = DEVELOPER_PAYLOAD;

        // The same request code later reaches onActivityResult, where the helper uses it to
        // recognise its own result.
        mHelper.launchPurchaseFlow(this, SINGLE_WORKOUT_SUBSCRIPTION_1_M, RC_REQUEST,
                mPurchaseFinishedListener, payload);
    }

    @Click(R.id.one_year)
    public void oneYearClick(){
        Ln.d("Clicked one time");
        String payload = DEVELOPER_PAYLOAD;

        mHelper.launchPurchaseFlow(this, SINGLE_WORKOUT_SUBSCRIPTION_12_M, RC_REQUEST,
                mPurchaseFinishedListener, payload);
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // The order of the checks matters. A failed result or a purchase that fails verification
        // returns before anything is recorded, so only verified purchases reach the inventory and
        // close the screen.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Ln.d("Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                Ln.d("Error purchasing. Authenticity verification failed.");
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            Ln.d("Purchase successful.");

            if (purchase.getItemType() == "inapp") {
            }

            // Adding the purchase to the shared inventory lets later checks that read the same
            // application object see it without reloading from the store.
            getMainApplication().getInventory().getAllPurchases().add(purchase);
            
            finish();
        }
    };

    void complain(String message) {
    }

    void alert(String message) {
        // The OK button has no listener, so pressing it just dismisses the dialog.
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /** Accepts a purchase only if it carries the developer payload sent with the purchase request. */
    boolean verifyDeveloperPayload(Purchase p) {
        if (p == null) {
            return false;
        }
        return DEVELOPER_PAYLOAD.equals(p.getDeveloperPayload());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper's return value says whether the result came from a purchase flow it started.
        // If it did, the helper has already called mPurchaseFinishedListener.
        super.onActivityResult(requestCode, resultCode, data);
        Ln.d("onActivityResultIsCalled");
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Ln.d("onActivityResult handled by IABUtil.");
        }
    }

}
