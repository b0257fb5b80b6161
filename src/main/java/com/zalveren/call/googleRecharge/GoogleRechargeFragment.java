/*
 * Shows the coin products the server lists and runs a Google Play purchase for the one tapped. The
 * list is fetched once the view exists, parsed from JSON strings into RechargeProduct and shared
 * with the adapter. A tap passes the billing set-up check, asks the server for an order and hands
 * the server's answer to BillingHelper as the purchase payload. A successful purchase is reported
 * to the server, which credits it, and only then consumed and announced with its coin count. The
 * billing connection opened in onCreate is closed in onDestroy.
 */
package com.zalveren.call.googleRecharge;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvitro.vtalk.R;
import com.zalveren.call.googleRecharge.adapter.RechargeAdapter;
import com.zalveren.call.googleRecharge.pay.BillingHelper;
import com.zalveren.call.googleRecharge.pay.BillingResult;
import com.zalveren.call.googleRecharge.pay.Purchase;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.JsonUtils;
import com.zalveren.call.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The Google Play recharge list: coin products from the server; a tap creates the server order,
 * buys the product through Play billing with the order as payload, then reports the purchase to
 * the server and consumes it.
 */
public class GoogleRechargeFragment extends Fragment implements RechargeAdapter.OnRechargeListener {

    public static String TAG = "GoogleRechargeFragment";

    private final List<RechargeProduct> products = new ArrayList<>();
    private RechargeAdapter adapter;
    private BillingHelper billingHelper;
    /**
     * Stays null until the billing service connects. onRecharge blocks only on a known failed
     * set-up; a purchase tried before set-up finishes ends in launchPurchase with "Billing is not
     * set up. (response: 3)".
     */
    private BillingResult setupResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingHelper = new BillingHelper(getActivity());
        // Set-up starts in onCreate and must come before launchPurchase, which refuses to buy
        // until the connection has reported OK.
        billingHelper.startSetup(result -> setupResult = result);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The adapter gets the same list that loadProducts refills and getCoinText searches.
        adapter = new RechargeAdapter(inflater.getContext(), products);
        adapter.setOnRechargeListener(this);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadProducts();
    }

    private void loadProducts() {
        ApiRequests.getRechargeList2().subscribe(new BaseObserver<List<String>>() {
            @Override
            protected void onSuccess(List<String> items) {
                // Cleared before refilling, so a reload does not duplicate entries; strings that
                // JsonUtils cannot turn into a product are skipped.
                products.clear();
                for (String item : items) {
                    RechargeProduct product = JsonUtils.fromJson(item, RechargeProduct.class);
                    if (product != null) {
                        products.add(product);
                    }
                }
                adapter.updateItems(products);
            }
        });
    }

    @Override
    public void onRecharge(String orderId, int coin, String iabOrderId) {
        if (setupResult != null && !setupResult.isSuccess()) {
            ToastUtil.showToast(setupResult.getMessage());
            return;
        }
        ApiRequests.createGoogleOrder(orderId).subscribe(new BaseObserver<String>() {
            @Override
            protected void onSuccess(String payload) {
                // The server may answer after the fragment is detached; without an activity there
                // is nothing to start the purchase from.
                if (getActivity() == null) {
                    return;
                }
                billingHelper.launchPurchase(getActivity(), iabOrderId, payload,
                        (result, purchase) -> onPurchaseFinished(result, purchase, iabOrderId));
            }
        });
    }

    private void onPurchaseFinished(BillingResult result, Purchase purchase, String sku) {
        if (!result.isSuccess() || purchase == null) {
            ToastUtil.showToast(result.getMessage());
            return;
        }
        ApiRequests.notifyGooglePay(purchase.toPurchaseData()).subscribe(new BaseObserver<String>() {
            @Override
            protected void onSuccess(String s) {
                // Credited by the server: the product can be bought again.
                billingHelper.consume(purchase);
                ToastUtil.showToast(getCoinText(sku));
            }
        });
    }

    /**
     * Finds the bought product by its Play SKU for the success text; if no listed product matches,
     * the text shows 0 coins.
     */
    private String getCoinText(String sku) {
        for (RechargeProduct product : products) {
            if (sku.equals(product.getIabOrderId())) {
                return getString(R.string.recharge_success, product.getCoin());
            }
        }
        return getString(R.string.recharge_success, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        billingHelper.dispose();
    }
}
