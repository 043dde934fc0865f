/*
 * Fluent builder for AndroidPurchase: each setter stores one field and returns this so calls
 * chain, and createAndroidPurchase hands all ten values to the AndroidPurchase constructor in one
 * call.
 */
package com.melbelio.dto.model;

public class AndroidPurchaseBuilder {
    private String developerPayload;
    private String itemType;
    private String orderId;
    private String originalJson;
    private String packageName;
    /**
     * Primitive fields stay 0 when their setters are never called, while the String fields stay
     * null.
     */
    private int purchaseState;
    private long purchaseTime;
    private String signature;
    private String sku;
    private String token;

    public AndroidPurchaseBuilder setItemType(String itemType) {
        this.itemType = itemType;
        return this;
    }

    public AndroidPurchaseBuilder setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public AndroidPurchaseBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public AndroidPurchaseBuilder setSku(String sku) {
        this.sku = sku;
        return this;
    }

    public AndroidPurchaseBuilder setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
        return this;
    }

    public AndroidPurchaseBuilder setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
        return this;
    }

    public AndroidPurchaseBuilder setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
        return this;
    }

    public AndroidPurchaseBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public AndroidPurchaseBuilder setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
        return this;
    }

    public AndroidPurchaseBuilder setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    /**
     * Argument order must match the AndroidPurchase constructor exactly; swapping two String
     * arguments, such as token and signature, would still compile but fill the wrong fields. The
     * builder is never reset, so repeated calls build separate purchases with the same values.
     */
    public AndroidPurchase createAndroidPurchase() {
        return new AndroidPurchase(itemType, orderId, packageName, sku, purchaseTime, purchaseState, developerPayload, token, originalJson, signature);
    }
}
