// Stand-in for the store's billing client. Maven Central serves the billing library, but it holds
// neither the names the code calls (z.k_2, Purchase.c, this constructor) nor a billing service to
// answer here; none stands behind this one either. The store keeps its products and the purchases
// owned, both filled by a test's own calls, and answers unpaid: a purchase flow is cancelled
// (response 1) unless the next purchase was set paid. It calls back on the caller's thread.
package com.android.billingclient.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import z.k_2;

public class BillingClient {
  public static final int OK = 0;
  public static final int USER_CANCELED = 1;
  public static final int ITEM_NOT_OWNED = 8;

  public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
  }

  public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(int responseCode, List<k_2> details);
  }

  public interface ConsumeResponseListener {
    void onConsumeResponse(String purchaseToken, int responseCode);
  }

  /** The store's products. */
  public static final List<k_2> sProducts = new ArrayList<>();
  /** The purchases owned, by token. */
  public static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
  /** Only a test's own call sets this; a purchase flow resets it. */
  public static boolean sNextPurchasePaid = false;

  private final PurchasesUpdatedListener mListener;

  public BillingClient(PurchasesUpdatedListener listener) {
    mListener = listener;
  }

  public void startConnection(Runnable onConnected) {
    onConnected.run();
  }

  public void queryProductDetailsAsync(String type, List<String> productIds, ProductDetailsResponseListener listener) {
    List<k_2> found = new ArrayList<>();
    for (k_2 product : sProducts) {
      if (productIds.contains(product.c)) {
        found.add(product);
      }
    }
    listener.onProductDetailsResponse(OK, found);
  }

  public void launchBillingFlow(Activity activity, k_2 product) {
    if (!sNextPurchasePaid) {
      mListener.onPurchasesUpdated(USER_CANCELED, null);
      return;
    }
    sNextPurchasePaid = false;
    String token = UUID.randomUUID().toString();
    try {
      Purchase purchase = new Purchase(new JSONObject().put("productId", product.c).put("purchaseToken", token));
      sOwned.put(token, purchase);
      mListener.onPurchasesUpdated(OK, List.of(purchase));
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
    listener.onConsumeResponse(purchaseToken, sOwned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED);
  }

  public List<Purchase> queryPurchases() {
    return new ArrayList<>(sOwned.values());
  }
}
