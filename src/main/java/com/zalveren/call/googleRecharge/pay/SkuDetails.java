package com.zalveren.call.googleRecharge.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as Play billing describes it (JSON with productId, price, title, ...).
 */
public class SkuDetails {
    private final String sku;

    public SkuDetails(String json) throws JSONException {
        this.sku = new JSONObject(json).optString("productId");
    }

    public String getSku() {
        return sku;
    }
}
