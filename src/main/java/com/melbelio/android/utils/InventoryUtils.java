/*
 * Decides from a billing inventory and a person's status whether paid features are unlocked, and
 * copies a billing Purchase into an AndroidPurchase transfer object. hasSubscription and
 * isFreeWorkoutPayed each scan the inventory's purchases for fixed SKU strings and stop at the
 * first match. isPayed combines the subscription scan with the person's subscription end date and
 * training plan.
 */
package com.melbelio.android.utils;

import com.melbelio.android.billing.util.Inventory;
import com.melbelio.android.billing.util.Purchase;
import com.melbelio.dto.PersonStatus;
import com.melbelio.dto.model.AndroidPurchase;
import com.melbelio.dto.model.AndroidPurchaseBuilder;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.temp.Ln;

public class InventoryUtils {
    public static boolean hasSubscription(Inventory inventory) {
        boolean subscription = false;
        for (Purchase purchase : inventory.getAllPurchases()) {
            Ln.d("Checking purchase: " + purchase);
            // Matching is exact and case-sensitive against five subscription SKUs, and
            // StringUtils.equals accepts a null SKU without throwing.
            if (StringUtils.equals("subscription_12m", purchase.getSku()) ||
                    StringUtils.equals("subscription_1m", purchase.getSku())
                    || StringUtils.equals("com.melbelio.test.sub.1", purchase.getSku())
                    || StringUtils.equals("sub_month_with_trial_2_dollar", purchase.getSku())
                    || StringUtils.equals("sub_annual_with_trial_20_dollar", purchase.getSku())
                    ) {
                subscription = true;
                break;
            }
        }
        return subscription;
    }

    public static boolean isPayed(PersonStatus personStatus, Inventory inventory) {
        // Because && binds tighter than ||, this is true when the subscription end date lies in
        // the future, when the training plan is paid, when no inventory is given, or when the
        // inventory holds a subscription; the null check short-circuits before hasSubscription
        // runs.
        return personStatus.getSubscriptionValidUntilDate() != null
                && new Date().before(personStatus.getSubscriptionValidUntilDate()) ||
                personStatus.getTrainingPlan().isPayed()
                || inventory == null || hasSubscription(inventory)
                ;
    }


    public static boolean isFreeWorkoutPayed(Inventory inventory) {
        // With no inventory the result stays true; otherwise it is true only if a single-workout
        // SKU is found.
        boolean payed = true;
        if (inventory != null) {
            payed = false;
            for (Purchase purchase : inventory.getAllPurchases()) {
                Ln.d("Checking SKU: " + purchase.getSku());
                if (StringUtils.equals("single_workout_12m", purchase.getSku()) || StringUtils.equals("single_workout_1m", purchase.getSku())) {
                    payed = true;
                    break;
                }
            }
        }
        return payed;
    }

    /**
     * Despite the name, this returns the built AndroidPurchase, with ten fields copied from the
     * Purchase.
     */
    public static AndroidPurchase createAndroidPurchaseBuilder(Purchase purchase) {
        AndroidPurchaseBuilder androidPurchaseBuilder = new AndroidPurchaseBuilder();
        androidPurchaseBuilder
                .setDeveloperPayload(purchase.getDeveloperPayload())
                .setItemType(purchase.getItemType())
                .setOrderId(purchase.getOrderId()).setOriginalJson(purchase.getOriginalJson())
                .setPackageName(purchase.getPackageName()).setPurchaseState(purchase.getPurchaseState())
                .setPurchaseTime(purchase.getPurchaseTime()).setSignature(purchase.getSignature())
                .setSku(purchase.getSku()).setToken(purchase.getToken());
        return androidPurchaseBuilder.createAndroidPurchase();
    }
}
