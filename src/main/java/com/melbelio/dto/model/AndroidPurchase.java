/*
 * Serializable Jackson bean holding ten purchase fields, with a getter and setter for each;
 * unknown JSON properties are skipped, so extra keys in the input do not fail the read.
 */
package com.melbelio.dto.model;

import java.io.Serializable;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AndroidPurchase implements Serializable {
    private String itemType;
    private String orderId;
    private String packageName;
    private String sku;
    /**
     * Primitive, so 0 when absent from the JSON, unlike the string fields, which stay null.
     */
    private long purchaseTime;
    /**
     * Also primitive and 0 when absent, so a missing state cannot be told apart from a state of 0.
     */
    private int purchaseState;
    private String developerPayload;
    private String token;
    /**
     * Kept as a plain string; nothing in this class parses it.
     */
    private String originalJson;
    private String signature;

    /**
     * Needed by Jackson, which builds the object with it and then calls the setters.
     */
    public AndroidPurchase() {
    }

    /**
     * Takes all ten fields in declaration order, from itemType to signature.
     */
    public AndroidPurchase(String itemType, String orderId, String packageName, String sku, long purchaseTime, int purchaseState, String developerPayload, String token, String originalJson, String signature) {
        this.itemType = itemType;
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
        this.token = token;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
