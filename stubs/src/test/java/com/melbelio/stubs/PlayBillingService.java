/*
 * Stand-in for the Play Store's in-app billing service (version 3), which the app's IabHelper
 * binds: it answers with the products and prices of the data file and with no purchases, and a
 * purchase never completes, so the person stays unpaid. Only a test may answer paid, by overriding
 * purchases(). Purchases are signed with a key pair made at start, whose public half the back-end
 * stand-in hands the app as its Google Play information.
 */
package com.melbelio.stubs;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.io.File;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

public class PlayBillingService extends Service {

    private static final KeyPair KEYS = makeKeys();

    private static KeyPair makeKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public key that checks this service's purchases, in Base64. */
    public static String publicKey() {
        return Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** The products of the data file. */
    static JsonNode skus() throws IOException {
        return new ObjectMapper().readTree(new File("stubs/backend-data.json")).get("skus");
    }

    /** The purchase data (JSON) of the owned products of the given type: none. */
    protected List<String> purchases(String type) {
        return Collections.emptyList();
    }

    /** The SHA1withRSA signature of data, in Base64. */
    protected static String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(KEYS.getPrivate());
            signature.update(data.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
            ArrayList<String> details = new ArrayList<String>();
            try {
                for (JsonNode sku : skus()) {
                    if (asked.contains(sku.get("sku").asText()) && sku.get("type").asText().equals(type)) {
                        ObjectNode detail = new ObjectMapper().createObjectNode();
                        detail.put("productId", sku.get("sku").asText());
                        detail.put("type", type);
                        detail.put("price", sku.get("price").asText());
                        details.add(detail.toString());
                    }
                }
            } catch (IOException e) {
                return response(6);
            }
            Bundle bundle = response(0);
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Intent purchase = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku).putExtra("type", type);
            Bundle bundle = response(0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(PlayBillingService.this, 0, purchase, 0));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> data = new ArrayList<String>(purchases(type));
            ArrayList<String> signatures = new ArrayList<String>();
            for (String purchase : data) {
                signatures.add(sign(purchase));
            }
            Bundle bundle = response(0);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return bundle;
        }
    };

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
