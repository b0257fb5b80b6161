/*
 * Binds to Google Play's in-app billing service (API version 3) and wraps its calls for one-time
 * coin products. startSetup must run first: its connection callback checks billing support and
 * sets setupDone, which launchPurchase requires along with a live service. launchPurchase asks the
 * service for a buy bundle for the SKU with the caller's payload and reports a Purchase or a
 * failure to its listener. consume spends a purchase's token, and dispose unbinds. Every outcome
 * is a BillingResult, with caught exceptions turned into BILLING_UNAVAILABLE.
 */
package com.zalveren.call.googleRecharge.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (API 3): set-up, buying a coin product and
 * consuming it once the server has credited it. Results come back as BillingResult.
 */
public class BillingHelper {

    public static final String ITEM_TYPE_INAPP = "inapp";
    private static final int API_VERSION = 3;

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    private final Context context;
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * True only after the service connected and reported billing supported; cleared on disconnect
     * and on dispose.
     */
    private boolean setupDone;

    public BillingHelper(Context context) {
        // Keeping the application context means bindService here and unbindService in dispose use
        // the same context, whichever activity created the helper.
        this.context = context.getApplicationContext();
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                BillingResult result;
                try {
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    result = new BillingResult(response, response == BillingResult.OK
                            ? "Setup successful." : "Billing unavailable.");
                } catch (RemoteException e) {
                    result = new BillingResult(BillingResult.BILLING_UNAVAILABLE, "RemoteException while setting up.");
                }
                // Only a response of OK marks set-up done; the listener gets the result either
                // way, so the caller can show its message.
                setupDone = result.isSuccess();
                listener.onSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
                setupDone = false;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When the Play Store app cannot be bound, no connection callback will come, so the
        // failure is reported at once and the connection dropped so dispose does not unbind it.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Buys one product; the payload ties the purchase to the server's order.
     */
    public void launchPurchase(Activity activity, String sku, String payload, OnPurchaseFinishedListener listener) {
        if (!setupDone || service == null) {
            listener.onPurchaseFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE,
                    "Billing is not set up."), null);
            return;
        }
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, activity.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
            int response = buy.getInt("RESPONSE_CODE");
            // A non-OK code from the service ends the purchase with that code and no Purchase.
            if (response != BillingResult.OK) {
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item."), null);
                return;
            }
            Purchase purchase = new Purchase(ITEM_TYPE_INAPP, buy.getString("INAPP_PURCHASE_DATA"),
                    buy.getString("INAPP_DATA_SIGNATURE"));
            listener.onPurchaseFinished(new BillingResult(BillingResult.OK, "Success."), purchase);
        } catch (RemoteException | JSONException | NullPointerException e) {
            listener.onPurchaseFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE,
                    "Failed to read the purchase."), null);
        }
    }

    /**
     * Uses the purchase up, so the same product can be bought again.
     */
    public BillingResult consume(Purchase purchase) {
        try {
            int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
            return new BillingResult(response, response == BillingResult.OK ? "Consumed." : "Error consuming.");
        } catch (RemoteException | NullPointerException e) {
            return new BillingResult(BillingResult.BILLING_UNAVAILABLE, "Error consuming.");
        }
    }

    public void dispose() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
        setupDone = false;
    }
}
