package com.melbelio.android.ui.select;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.melbelio.android.R;
import com.melbelio.android.analytics.AnalyticsUtil;
import com.melbelio.android.billing.util.IabHelper;
import com.melbelio.android.billing.util.IabResult;
import com.melbelio.android.billing.util.Purchase;
import com.melbelio.android.services.spice.JsonSpiceService;
import com.melbelio.android.singletons.TrainingPlanSingleton;
import com.melbelio.android.ui.frontpage.FrontPageActivity_;
import com.melbelio.android.ui.frontpage.StatusRequest;
import com.melbelio.android.ui.payment.BaseActivityPayment;
import com.melbelio.android.ui.widget.horizontalscrollview.CenterLockHorizontalScrollview;
import com.melbelio.android.ui.widget.horizontalscrollview.CustomListAdapter;
import com.melbelio.android.ui.widget.horizontalscrollview.SelectDate;
import com.melbelio.android.widget.TypefaceTextView;
import com.melbelio.dto.PersonStatus;
import com.melbelio.dto.model.TrainingProgramMobile;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import dk.obberel.mtd.server.controller.mobile.MobileOrderData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import roboguice.util.temp.Ln;

@EActivity(R.layout.activity_program_select_enddate)
public class ActivityProgramChooseEndDate extends BaseActivityPayment {

    @ViewById(R.id.category_name)
    TextView categoryName;

    @ViewById(R.id.category_subname)
    TextView categorySubname;

    @ViewById(R.id.category_price_12m)
    TextView price12m;

    @ViewById(R.id.category_price_1m)
    TextView price1m;

    @ViewById(R.id.category_desc)
    TextView description;

    @ViewById(R.id.category_workouts)
    TextView workouts;

    @ViewById(R.id.dateScrollView)
    CenterLockHorizontalScrollview centerLockHorizontalScrollview;

    CustomListAdapter customListAdapter;

    private TrainingProgramMobile trainingProgram;

    private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);

    static final int RC_REQUEST = 10002;

    @ViewById(R.id.order_program)
    TypefaceTextView orderProgramButton;

    private int time5K;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new IabHelper(this, getMainApplication().getGooglePlayInformation().getPublicKey());

        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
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
        spiceManager.start(this);

        trainingProgram = (TrainingProgramMobile) getIntent().getSerializableExtra("trainingplan");

        Crashlytics.log("Program: " + trainingProgram.getName() + ", folderid : " + trainingProgram.getFolderId());


        categoryName.setText(trainingProgram.getName());

        if (getMainApplication().getInventory() != null) {
            price1m.setText(getMainApplication().getInventory().getSkuDetails("subscription_1m").getPrice());
            price12m.setText(getMainApplication().getInventory().getSkuDetails("subscription_12m").getPrice());
        }
        description.setText(trainingProgram.getDescription());
        workouts.setText(trainingProgram.getWorkoutSpan());

        time5K = getIntent().getIntExtra("5ktime", -1);

        String skuId = trainingProgram.getSkuId();
        int minWeeks = trainingProgram.getMinWeeks();

        List<SelectDate> dates = new ArrayList<SelectDate>();
        int c = 0;
        for (Date d : trainingProgram.getAvailableDates()) {
            dates.add(new SelectDate(d, minWeeks + c));
            ++c;
        }


        customListAdapter = new CustomListAdapter(this, R.layout.news_list_item, dates);

        centerLockHorizontalScrollview.setAdapter(getParent(), customListAdapter);

    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Crashlytics.log("onActivityResult called. requestCode: " + requestCode + ", resultcode: " + resultCode);

        Ln.d("onActivityResultIsCalled");
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Ln.d("onActivityResult handled by IABUtil.");
        }

    }

    @Click(R.id.order_program)
    public void orderProgram(View v) {

        orderProgramButton.setText(getString(R.string.program_order_pressed));

        createOrder();

    }

    private void userCancelled() {
        orderProgramButton.setText(getString(R.string.order_plan_select_button));
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        /*
         * TODO: verify that the developer payload of the purchase is correct.
         * It will be the same one that you sent when initiating the purchase.
         *
         * WARNING: Locally generating a random string when starting a purchase
         * and verifying it here might seem like a good approach, but this will
         * fail in the case where the user purchases an item on one device and
         * then uses your app on a different device, because on the other device
         * you will not have access to the random string you originally
         * generated.
         *
         * So a good developer payload has these characteristics:
         *
         * 1. If two different users purchase an item, the payload is different
         * between them, so that one user's purchase can't be replayed to
         * another user.
         *
         * 2. The payload must be such that you can verify it even when the app
         * wasn't the one who initiated the purchase flow (so that items
         * purchased by the user on one device work on other devices owned by
         * the user).
         *
         * Using your own server to store and verify developer payloads across
         * app installations is recommended.
         */

        return true;
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Ln.d("Purchase finished: " + result.getResponse() + ", purchase: " + purchase);

            if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
                userCancelled();
            } else if (result.isFailure()) {

                Crashlytics.logException(new Exception(result.getResponse() + " | " + result.getMessage()));

                createOrder();

                return;
            } else {
                if (!verifyDeveloperPayload(purchase)) {
                    Ln.d("Error purchasing. Authenticity verification failed.");
                }

                Ln.d("Purchase successful.");
                getMainApplication().getInventory().getAllPurchases().add(purchase);

                createOrder();

                if (purchase.getItemType() == "inapp") {
                }

                getMainApplication().getInventory().getAllPurchases().add(purchase);

                finish();

            }

        }
    };

    void complain(String message) {
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    public void createOrder() {
        AnalyticsUtil.trackProgramOrder(this, "Order", trainingProgram.getSkuId());
        Date selectedEndDate = centerLockHorizontalScrollview.getSelectedDate().getDate();

        MobileOrderData orderData = new MobileOrderData();
        orderData.setPlaySkuId(trainingProgram.getSkuId());
        orderData.setLocale(Locale.getDefault());
        orderData.setEndDate(selectedEndDate);
        orderData.setSecondsFor5K(time5K);


        CreateTrainingProgramRequest req = new CreateTrainingProgramRequest(trainingProgram.getFolderId(), orderData);

        spiceManager.execute(req, new RequestListener<PersonStatus>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Ln.d("Error", spiceException);
                Crashlytics.logException(spiceException);
            }

            @Override
            public void onRequestSuccess(PersonStatus personStatus) {

                spiceManager.removeDataFromCache(StatusRequest.class);
                TrainingPlanSingleton.getInstance(ActivityProgramChooseEndDate.this).setPersonStatus(personStatus);

                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(ActivityProgramChooseEndDate.this);
                taskStackBuilder.addParentStack(FrontPageActivity_.class);

                Intent mainActivity = new Intent(ActivityProgramChooseEndDate.this, FrontPageActivity_.class);

                taskStackBuilder.addNextIntent(mainActivity);
                taskStackBuilder.startActivities();
                finish();

            }
        });

    }


    private static class CreateTrainingProgramRequest extends SpringAndroidSpiceRequest<PersonStatus> {
        private long programFolderId;
        private MobileOrderData orderData;

        public CreateTrainingProgramRequest(long programFolderId, MobileOrderData orderData) {
            super(PersonStatus.class);
            this.programFolderId = programFolderId;
            this.orderData = orderData;
        }

        @Override
        public PersonStatus loadDataFromNetwork() throws Exception {
            Uri.Builder uriBuilder = Uri.parse("http://www.running-plans.example/mtd/rest/v1/trainingplans/categories/{categoryId}").buildUpon();
            String fullUrl = uriBuilder.build().toString();

            return getRestTemplate().postForObject(fullUrl, orderData, PersonStatus.class, programFolderId);
        }

    }

}
