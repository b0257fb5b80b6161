package com.zalveren.call.googleRecharge;

/**
 * One coin product of the recharge list (the server sends each as a JSON string): the coins, the
 * price, optional display texts, the server's product id and the Google Play SKU.
 */
public class RechargeProduct {

    private String orderId;
    private String iabOrderId;
    private int coin;
    private int price;
    private String priceText;
    private String coinText;
    private String extraText;

    public String getOrderId() {
        return orderId;
    }

    public String getIabOrderId() {
        return iabOrderId;
    }

    public int getCoin() {
        return coin;
    }

    public int getPrice() {
        return price;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getCoinText() {
        return coinText;
    }

    /**
     * Never null: the adapter compares it with "".
     */
    public String getExtraText() {
        return extraText == null ? "" : extraText;
    }
}
