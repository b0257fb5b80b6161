/*
 * Parses the purchase JSON that Play billing returns into the fields the app needs and copies
 * them, with the signature, into the PurchaseData sent to the server. Missing keys become empty
 * strings, or 0 for purchaseState; only text that is not a JSON object makes the constructor
 * throw.
 */
package com.zalveren.call.googleRecharge.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Play billing reports it: its JSON data and the signature over it.
 */
public class Purchase {
    private final String itemType;
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final int purchaseState;
    private final String developerPayload;
    private final String token;
    private final String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.itemType = itemType;
        this.orderId = o.optString("orderId");
        this.packageName = o.optString("packageName");
        this.sku = o.optString("productId");
        this.purchaseState = o.optInt("purchaseState");
        this.developerPayload = o.optString("developerPayload");
        // The token is read from "token" and, if that key is absent, from "purchaseToken"; with
        // neither it is empty, which consume then sends as is.
        this.token = o.optString("token", o.optString("purchaseToken"));
        this.signature = signature;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    /**
     * The fields the server's payment check needs.
     */
    public PurchaseData toPurchaseData() {
        PurchaseData data = new PurchaseData();
        data.orderId = orderId;
        data.setPackageName(packageName);
        data.setSku(sku);
        data.setPurchaseToken(token);
        data.setDeveloperPayload(developerPayload);
        data.setSignature(signature);
        data.setPurchaseState(purchaseState);
        return data;
    }
}
