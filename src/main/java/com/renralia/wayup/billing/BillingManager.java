/*
 * Wraps the billing client for Purchases. The constructor hands the listener's onPurchasesUpdated
 * to the client, so purchase flows and queryPurchases report through one path, and setup and
 * consume results go to the same listener. Product details are the exception: they go to whatever
 * listener the caller passes in.
 */
package com.renralia.wayup.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

import z.k_2;

/**
 * Joins Purchases to the store through the billing client. Every answer goes to the
 * BillingUpdatesListener, on the thread the client calls back on.
 */
public class BillingManager {
  public interface BillingUpdatesListener {
    void onBillingClientSetupFinished();
    void onConsumeFinished(String purchaseToken, int responseCode);
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
  }

  private final Activity mActivity;
  private final BillingUpdatesListener mListener;
  private final BillingClient mBillingClient;

  public BillingManager(Activity activity, BillingUpdatesListener listener) {
    mActivity = activity;
    mListener = listener;
    mBillingClient = new BillingClient(listener::onPurchasesUpdated);
  }

  public void startServiceConnection(final Runnable onConnected) {
    mBillingClient.startConnection(() -> {
      mListener.onBillingClientSetupFinished();
      // Runs after the listener's setup callback, so code in onConnected can count on setup having
      // been reported.
      onConnected.run();
    });
  }

  public void querySkuDetailsAsync(String type, List<String> productIds, BillingClient.ProductDetailsResponseListener listener) {
    mBillingClient.queryProductDetailsAsync(type, productIds, listener);
  }

  public void initiatePurchaseFlow(k_2 details) {
    mBillingClient.launchBillingFlow(mActivity, details);
  }

  public void consumeAsync(String purchaseToken) {
    mBillingClient.consumeAsync(purchaseToken, mListener::onConsumeFinished);
  }

  /** Reports the purchases the store says are owned. */
  public void queryPurchases() {
    // Answers synchronously: the owned list is reported as a successful update, the same call a
    // purchase flow ends with.
    mListener.onPurchasesUpdated(BillingClient.OK, mBillingClient.queryPurchases());
  }
}
