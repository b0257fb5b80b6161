/*
 * Plain mutable holder for one purchase's fields, with no checks or behavior; each field starts as
 * null, or 0 for purchaseState.
 */
package com.zalveren.call.googleRecharge.pay;

public class PurchaseData {
    private String packageName;
    /**
     * The only public field, with no getter or setter, so callers read and write it directly.
     */
    public String orderId;
    private String sku;
    private String purchaseToken;
    private String developerPayload;
    private String signature;
    /**
     * A bare int: the class gives its values no meaning and accepts any number.
     */
    private int purchaseState;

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

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }
}
