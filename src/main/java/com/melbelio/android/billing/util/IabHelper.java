/*
 * Connects to the Play billing service, answers inventory queries, runs purchases and reports each
 * outcome to a listener as an IabResult. startSetup must succeed before any other call, because it
 * sets mService and mSubscriptionsSupported, and every later call reads them. Queries and
 * purchases share one busy flag: flagStartAsync refuses a second operation until flagEndAsync
 * clears it. queryInventoryAsync works on its own thread and posts its answer back through the
 * main-looper handler. A purchase starts an activity, and handleActivityResult decodes and
 * verifies that activity's result before passing it to the listener.
 */
package com.melbelio.android.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import roboguice.util.temp.Ln;

/**
 * Talks to the Play billing service (in-app billing version 3): checks that billing is supported,
 * reads the owned purchases and the products' details, and runs the purchase flow. Every purchase
 * that the service reports is checked against its signature with the app's public key.
 */
public class IabHelper {
    /**
     * Service response codes. IabResult.isSuccess is true only for 0, and any other code the
     * service sends is passed through unchanged in the IabResult.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Negative codes for failures the helper finds itself. All of them are nonzero, so IabResult
     * reports each one as a failure.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    /**
     * Item types passed to the service. The subs type is used only when setup found subscriptions
     * supported.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Keys of the Bundle and Intent extras that the service reads and writes.
     * GET_SKU_DETAILS_ITEM_LIST names the request list, and the others name reply fields.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * Sent with every service call, both for the support checks and for the queries and purchases.
     */
    private static final int API_VERSION = 3;

    /**
     * True while a query or a purchase flow runs; a second one is refused until flagEndAsync.
     */
    public boolean mAsyncInProgress = false;

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * queryInventoryAsync posts its result through this handler, so inventory listeners run on the
     * main thread, not on the worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until onServiceConnected runs and is set back to null on disconnect. Queries and
     * purchases call it directly.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * False until setup proves otherwise. While it is false, subscription purchases and details
     * are skipped, and launchSubscriptionPurchaseFlow fails at once.
     */
    private boolean mSubscriptionsSupported;

    /**
     * State of the pending purchase. launchPurchaseFlow sets it just before the buy activity
     * starts, and handleActivityResult matches on it. A null mPurchaseListener means no purchase
     * is pending.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
        // Keeps the application context, so the binding and the package name do not depend on the
        // activity that built the helper.
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Binds the Play billing service and checks in-app and subscription support; the listener
     * hears the outcome.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Runs later, after bindService has returned true. Setup reports its success or failure to
        // the listener from here.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                String packageName = mContext.getPackageName();
                try {
                    // In-app support is checked first. Any code other than 0 ends setup with that
                    // code, and subscriptions are then never checked.
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // A subscription answer other than 0 does not fail setup; it only turns
                    // subscriptions off.
                    mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // setPackage makes the intent explicit, so it resolves only to the Play Store package.
        // Android 5.0 and later refuse to bind a service with an implicit intent.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // A false return means no connection will follow, so the listener hears "unavailable" here
        // and onServiceConnected never runs.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Reads the inventory off the main thread; the listener hears the result on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        // Throws IllegalStateException on the caller's thread if another operation is running. The
        // query never clears the flag, so the caller must call flagEndAsync once the listener
        // fires, or the next query or purchase throws.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = new Inventory();
                try {
                    // In-app purchases, then subscriptions, then details. An IabException skips
                    // the remaining steps, and the listener still gets the inventory gathered so
                    // far, with the failure result.
                    queryPurchases(inventory, ITEM_TYPE_INAPP);
                    if (mSubscriptionsSupported) {
                        queryPurchases(inventory, ITEM_TYPE_SUBS);
                    }
                    // Details are read only when asked for and when a SKU list is given. The same
                    // list is sent for both item types.
                    if (querySkuDetails && moreSkus != null) {
                        querySkuDetails(inventory, ITEM_TYPE_INAPP, moreSkus);
                        if (mSubscriptionsSupported) {
                            querySkuDetails(inventory, ITEM_TYPE_SUBS, moreSkus);
                        }
                    }
                } catch (IabException e) {
                    result = e.result;
                }
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Asks the billing service for the buy intent of sku and starts it; handleActivityResult reads
     * its result.
     */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // The flag is set before the subscription check, so every early exit below must call
        // flagEndAsync itself.
        flagStartAsync("launchPurchaseFlow");
        if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            // Any code other than 0 ends the flow here, with that code passed to the listener.
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before the activity starts, so handleActivityResult can recognise requestCode
            // and build the Purchase with the right item type. The busy flag stays set until that
            // result arrives.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            // The result comes back to act's onActivityResult, which must pass it to
            // handleActivityResult or the purchase never finishes.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Handles the result of the purchase flow started with requestCode; false for any other
     * request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Not this purchase's request, or no purchase pending. The method returns false and leaves
        // the flag and state alone, so the activity handles the result itself.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        // The flag and the listener are cleared before any branch runs, so the listener hears this
        // purchase once, and a repeated result returns false.
        flagEndAsync();
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra is read as 0, which counts as success.
        int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        // RESULT_OK with code 0 is parsed and verified. RESULT_OK with, say, code 5 gives an
        // IabResult of 5. RESULT_CANCELED gives -1005, and any other resultCode gives -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // Parsed before verification, so a verification failure can name the SKU and hand
                // over the Purchase.
                purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifyPurchase(purchaseData, dataSignature)) {
                // The purchase is passed along even though its signature failed, so callers must
                // check isFailure before they grant anything.
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    public void flagEndAsync() {
        mAsyncInProgress = false;
    }

    /**
     * Test-and-set of the shared flag. Two operations may not overlap, because the
     * pending-purchase fields and the service calls are shared.
     */
    private void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation is in progress.");
        }
        mAsyncInProgress = true;
    }

    /**
     * Reads the owned purchases page by page. For example, a first page of 3 with a token, then a
     * page of 2 with no token, adds up to 5 purchases, less any that fail verification.
     */
    private void queryPurchases(Inventory inventory, String itemType) throws IabException {
        String continueToken = null;
        do {
            Bundle ownedItems;
            try {
                ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
            } catch (RemoteException e) {
                throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
            }
            int response = ownedItems.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // The two lists are parallel: signature i belongs to purchase data i.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                // A bad signature drops only that purchase and logs a warning. Bad JSON, by
                // contrast, fails the whole query.
                if (!verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                    Ln.w("Purchase signature verification FAILED, not adding item " + purchaseDataList.get(i));
                    continue;
                }
                try {
                    inventory.addPurchase(new Purchase(itemType, purchaseDataList.get(i), signatureList.get(i)));
                } catch (JSONException e) {
                    throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
            }
            // A null or empty token ends the loop, and any other token asks for the next page.
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (continueToken != null && continueToken.length() > 0);
    }

    private void querySkuDetails(Inventory inventory, String itemType, List<String> skus) throws IabException {
        Bundle querySkus = new Bundle();
        // Copied into an ArrayList because putStringArrayList takes an ArrayList, not a List.
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(skus));
        Bundle skuDetails;
        try {
            skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, querySkus);
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying sku details.");
        }
        int response = skuDetails.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Error querying sku details.");
        }
        try {
            // Inventory keys details by productId, so a subscription entry replaces an in-app
            // entry that has the same SKU.
            for (String json : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
                inventory.addSkuDetails(new SkuDetails(json));
            }
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing sku details.");
        }
    }

    /**
     * True when signature is the SHA1withRSA signature of signedData under the app's public key.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        try {
            byte[] decodedKey = Base64.decode(mSignatureBase64, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Ln.e(e, "Purchase signature could not be verified");
            return false;
        }
    }

    /**
     * Carries a ready IabResult, so queryInventoryAsync can hand the failure to its listener
     * unchanged.
     */
    private static class IabException extends Exception {
        private final IabResult result;

        IabException(int response, String message) {
            super(message);
            this.result = new IabResult(response, message);
        }
    }
}
