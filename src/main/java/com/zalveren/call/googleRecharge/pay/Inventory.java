/*
 * Keeps SKU details and purchases in two HashMaps keyed by SKU, filled by same-package code
 * through the package-private constructor and add methods. Adding a second entry with an existing
 * SKU replaces the first, and lookups return null for an unknown SKU.
 */
package com.zalveren.call.googleRecharge.pay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    Map<String, Purchase> purchaseMap = new HashMap<>();

    Inventory() {
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /**
     * Collects the SKUs of purchases whose item type equals itemType, in HashMap iteration order,
     * which is unspecified; no match gives an empty list.
     */
    List<String> getPurchasedSkus(String itemType) {
        List<String> skus = new ArrayList<>();
        for (Purchase p : purchaseMap.values()) {
            if (p.getItemType().equals(itemType)) {
                skus.add(p.getSku());
            }
        }
        return skus;
    }

    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
