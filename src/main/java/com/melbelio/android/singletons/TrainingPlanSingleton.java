/*
 * Keeps the server-provided PersonStatus in one process-wide instance and decides whether to reuse
 * it or request it again through a RoboSpice SpiceManager. clearAndUpdatePersonStatus always asks
 * the server. loadTrainingPlanFromServerIfTooOld asks only when the kept status is missing or
 * older than an expiry chosen from the current network. A successful status request or payment
 * registration stores the returned status and its time on the static instance before passing it to
 * the caller's listener. Failures are passed on and leave the kept status unchanged.
 */
package com.melbelio.android.singletons;

import android.content.Context;

import com.melbelio.android.billing.util.Purchase;
import com.melbelio.android.main.MainApplication;
import com.melbelio.android.main.Utils;
import com.melbelio.android.ui.frontpage.PaymentRequest;
import com.melbelio.android.ui.frontpage.StatusRequest;
import com.melbelio.android.utils.InventoryUtils;
import com.melbelio.android.utils.Network;
import com.melbelio.dto.PersonStatus;
import com.melbelio.dto.model.AndroidPurchase;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import dk.obberel.mtd.server.util.MD5CheckSum;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import roboguice.util.temp.Ln;

public class TrainingPlanSingleton {

    private static TrainingPlanSingleton sTrainingPlanSingleton = null;
    private final Context ctx;

    public TrainingPlanSingleton(final Context ctx) {
        this.ctx = ctx;
    }

    /**
     * The instance keeps the application context rather than the caller's, and it is kept for the
     * life of the process.
     */
    public static TrainingPlanSingleton getInstance(final Context ctx) {
        if (sTrainingPlanSingleton == null) {
            sTrainingPlanSingleton = new TrainingPlanSingleton(ctx.getApplicationContext());
        }
        return sTrainingPlanSingleton;
    }

    /**
     * Written from request callbacks on the static instance and read in load.
     */
    private volatile PersonStatus personStatus;
    /**
     * Wall-clock time of the last stored status; 0 until one is stored.
     */
    private long lastLoaded = 0;

    public void clearAndUpdatePersonStatus(RequestListener<PersonStatus> requestListener, final SpiceManager spiceManager) {
        // -1 makes load skip the age check and is also passed to SpiceManager as the cache
        // duration.
        load(spiceManager, -1, requestListener);
    }

    public void clearAndUpdatePersonStatus(final SpiceManager spiceManager) {
        // The listener does nothing, but a successful response is still stored by loadFromServer.
        clearAndUpdatePersonStatus(new RequestListener<PersonStatus>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }

            @Override
            public void onRequestSuccess(PersonStatus personStatus) {

            }
        }, spiceManager);
    }

    public void registerPayment(Purchase p, final SpiceManager spiceManager, final RequestListener<PersonStatus> requestListener) {
        AndroidPurchase purchase = InventoryUtils.createAndroidPurchaseBuilder(p);
        String secretkey = "SECRET_KEY_PLACEHOLDER";

        String secureHashStr = "";
        try {
            String macKey = secretkey + getMainApplication().getPersonMobile().getId();
            secureHashStr = MD5CheckSum.MD5(macKey);
            // The hash sent with the id is computed over the key followed by the person id. If
            // hashing throws either caught exception, only the stack trace is printed: no request
            // is sent and requestListener is never called.
            PaymentRequest paymentRequest = new PaymentRequest(getMainApplication().getPersonMobile().getId(), purchase, secureHashStr);
            spiceManager.execute(paymentRequest, paymentRequest.createCacheKey(), -1L, new RequestListener<PersonStatus>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    requestListener.onRequestFailure(spiceException);
                }

                @Override
                public void onRequestSuccess(PersonStatus personStatus) {
                    sTrainingPlanSingleton.personStatus = personStatus;
                    sTrainingPlanSingleton.lastLoaded = System.currentTimeMillis();
                    requestListener.onRequestSuccess(personStatus);
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a status the server has just returned, so the next load does not use an older one;
     * null forgets the kept one, so the next load asks the server.
     */
    public void setPersonStatus(PersonStatus personStatus) {
        this.personStatus = personStatus;
        this.lastLoaded = System.currentTimeMillis();
    }

    public void loadTrainingPlanFromServerIfTooOld(final SpiceManager spiceManager, RequestListener<PersonStatus> requestListener) {
        long expiration = calcExpiration();
        load(spiceManager, expiration, requestListener);
    }


    /**
     * Synchronized so concurrent loads pick their branch one at a time; responses arrive later in
     * callbacks outside this lock. In the cached branch the listener is called synchronously,
     * before load returns.
     */
    synchronized private void load(final SpiceManager spiceManager, long duration, final RequestListener<PersonStatus> statusRequestListener) {

        if (duration == -1) {
            Ln.d("Load data from server");
            loadFromServer(-1, spiceManager, statusRequestListener);
        }
        else if (isLocalCacheExpired(duration)) {
            Ln.d("Local cache (App singleton is expired - load with Robospice");
            loadFromServer(duration, spiceManager, statusRequestListener);
        }
        else {
            Ln.d("Use local cache");
            statusRequestListener.onRequestSuccess(personStatus);
        }
    }

    /**
     * An expiration of 0 disables the age test, so only a null status counts as expired. Example:
     * with 7200000 and a status stored 3 hours ago, 10800000 > 7200000 gives true.
     */
    private boolean isLocalCacheExpired(long expiration) {
        long currentAge = System.currentTimeMillis() - lastLoaded;
        return personStatus == null || (0L != expiration && currentAge > expiration);
    }

    /**
     * Offline returns 0, so any kept status is reused. Wifi with debug logging gives 2 minutes;
     * every other case gives 2 hours.
     */
    private long calcExpiration() {
        long cacheExpiryDuration;
        if (!Network.isNetworkAvailable(ctx)) {
            cacheExpiryDuration = 0L;
        } else if (Utils.isWifiConnected(ctx)) {
            Ln.d("Wifi available");
            if (Ln.isDebugEnabled()) {
                Ln.d("is debug");
                cacheExpiryDuration = 120000L;
            } else {
                cacheExpiryDuration = 7200000L;
            }
        } else {
            cacheExpiryDuration = 7200000L;
        }
        return cacheExpiryDuration;
    }

    private MainApplication getMainApplication() {
        return (MainApplication) ctx.getApplicationContext();
    }

    private void loadFromServer(long duration, final SpiceManager spiceManager, final RequestListener<PersonStatus> statusRequestListener) {
        StatusRequest statusRequest = new StatusRequest(getMainApplication().getPersonMobile().getId());
        // The duration becomes SpiceManager's cache duration, so its own cache may answer instead
        // of the server.
        spiceManager.execute(statusRequest, statusRequest.createCacheKey(), duration, new RequestListener<PersonStatus>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                statusRequestListener.onRequestFailure(spiceException);
            }

            @Override
            public void onRequestSuccess(PersonStatus personStatus) {
                sTrainingPlanSingleton.personStatus = personStatus;
                sTrainingPlanSingleton.lastLoaded = System.currentTimeMillis();
                statusRequestListener.onRequestSuccess(personStatus);
            }
        });
    }

}
