// Stand-in for Google Play's in-app billing service (the IInAppBillingService interface of Play
// billing API 3), which no registry serves. It sells nothing: every request answers
// BILLING_UNAVAILABLE (3), so a purchase never completes. Only a test's own call to
// StandIn.setResponse may make it answer otherwise; with 0 (OK) getBuyIntent returns the purchase
// data and signature directly in its Bundle instead of a buy intent.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        /**
         * Whatever the binder, the stand-in answers.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            return new StandIn();
        }
    }

    final class StandIn implements IInAppBillingService {
        public static final int BILLING_UNAVAILABLE = 3;
        private static int response = BILLING_UNAVAILABLE;

        /**
         * For tests only: the response code every later request gets.
         */
        public static void setResponse(int responseCode) {
            response = responseCode;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return response;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", response);
            if (response == 0) {
                try {
                    JSONObject data = new JSONObject()
                            .put("orderId", "TEST." + System.currentTimeMillis())
                            .put("packageName", packageName)
                            .put("productId", sku)
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 0)
                            .put("developerPayload", developerPayload)
                            .put("purchaseToken", "token." + sku + "." + System.nanoTime());
                    bundle.putString("INAPP_PURCHASE_DATA", data.toString());
                    bundle.putString("INAPP_DATA_SIGNATURE", "");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return response;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
