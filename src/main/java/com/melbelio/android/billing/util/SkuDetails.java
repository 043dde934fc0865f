/*
 * Reads a product's SKU and price from the service's JSON. Missing fields come back as empty
 * strings; only invalid JSON throws.
 */
package com.melbelio.android.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the Play billing service reports them.
 */
public class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
