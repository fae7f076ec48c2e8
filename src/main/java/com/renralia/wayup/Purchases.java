/*
 * Tracks in-app purchases for native code on top of BillingManager. initialize has to run first,
 * because it creates mBilling and installs the listener that merges new purchases into mPurchases
 * and marks consumed ones. queryProductsInfo caches details in mSkuDetails, and purchase starts a
 * flow only for cached ids, so products must be queried before they can be bought. Results go back
 * through NativeEngine, which forwards them to native code on the game thread.
 */
package com.renralia.wayup;

import android.app.Activity;
import android.os.Handler;

import com.android.billingclient.api.Purchase;
import com.renralia.wayup.billing.BillingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import z.j_2;
import z.k_2;

/**
 * Keeps purchases keyed by token and product details keyed by product id. sLock guards mPurchases.
 */
class Purchases {
  private BillingManager mBilling;

  private static final Object sLock = new Object();
  private static final int RETRY_DELAY_MS = 5000;

  /**
   * Keyed by token, so a purchase that appears again in a later update is recognized and keeps its
   * consumed flag.
   */
  private Map<String, PurchaseInfo> mPurchases = new HashMap<String, PurchaseInfo>();
  /**
   * Filled on the game thread by queryProductsInfo and read by purchase.
   */
  private Map<String, k_2> mSkuDetails = new HashMap<String, k_2>();

  /**
   * Scans linearly; when one product has several purchases, the first match in HashMap order is
   * returned.
   */
  private synchronized PurchaseInfo getInfoByProductId(String productId) {
    synchronized (sLock) {
      for (PurchaseInfo info : mPurchases.values()) {
        if (info.productId.equals(productId)) {
          return info;
        }
      }
    }
    return null;
  }

  private PurchaseInfo getInfoByToken(String token) {
    synchronized (sLock) {
      return mPurchases.get(token);
    }
  }

  public void initialize(Activity activity) {
    mBilling = new BillingManager(activity, new BillingManager.BillingUpdatesListener() {
      @Override
      public void onBillingClientSetupFinished() {
        NativeEngine.writeLog("Billing initialized!");
      }

      @Override
      public void onConsumeFinished(final String purchaseToken, int responseCode) {
        // Looked up before the response check so both the success and the error paths can name the
        // product.
        final PurchaseInfo info = getInfoByToken(purchaseToken);

        // Code 0 is success; the flag is set once, and an unknown token is only logged.
        if (responseCode == 0) {
          if (info != null) {
            if (!info.consumed) {
              NativeEngine.writeLog("Consumed: %s", info.productId);
              info.consumed = true;
            } else {
              NativeEngine.writeLog("Product is already consumed: %s", info.productId);
            }
          } else {
            NativeEngine.writeLog("Product with token wasn't found: %s", purchaseToken);
          }
          return;
        }

        if (info != null) {
          NativeEngine.writeLog("Consume finished with error: %s, (%d)", info.productId, responseCode);
        } else {
          NativeEngine.writeLog("Consuming of missing product finished with error (?): (%d)", responseCode);
        }

        // Only known tokens are retried: after RETRY_DELAY_MS (5000 ms) consume runs again and
        // fails or succeeds through this same callback, so retries repeat every 5 s until one
        // succeeds or the purchase is already marked consumed.
        if (info != null) {
          NativeEngine.writeLog("Retry after: %d ms", RETRY_DELAY_MS);
          new Handler().postDelayed(new Runnable() {
            @Override public void run() {
              NativeEngine.writeLog("Retrying consume: %s", info.productId);
              consume(purchaseToken);
            }
          }, RETRY_DELAY_MS);
        }
      }

      @Override
      public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // 0: OK, 1: canceled by user
        if (responseCode != 0) {
          NativeEngine.writeLog("Bad billing result: %d", responseCode);

          // Any non-zero code ends the update here, so no purchases are merged; only code 1 counts
          // as a user cancel.
          NativeEngine.purchaseFailed(responseCode == 1);
          return;
        }
        NativeEngine.writeLog("Purchases updated:");
        for (Purchase p : purchases) {
          // update list of known purchases
          ArrayList<String> productIds = new ArrayList<>();
          JSONObject json = p.c;
          // Accepts both the productIds array and the single productId key and keeps the first id,
          // so {"productIds":["a","b"]} yields "a".
          if (json.has("productIds")) {
            JSONArray array = json.optJSONArray("productIds");
            if (array != null) {
              for (int i = 0; i < array.length(); i++) {
                productIds.add(array.optString(i));
              }
            }
          } else if (json.has("productId")) {
            productIds.add(json.optString("productId"));
          }
          String productId = productIds.get(0);
          // Prefers the token key and falls back to purchaseToken.
          String token = json.optString("token", json.optString("purchaseToken"));

          // A token that is already known is left as it is, so its consumed flag survives repeated
          // updates.
          if (getInfoByToken(token) == null) {
            NativeEngine.writeLog(" - %s (new)", productId);
            PurchaseInfo purchase = new PurchaseInfo(productId, token);
            synchronized (sLock) {
              mPurchases.put(token, purchase);
            }
          } else {
            NativeEngine.writeLog(" - %s (unchanged)", productId);
          }
        }
        // Native code is notified after every successful update, even when no purchase was new.
        NativeEngine.purchasesUpdated();
      }
    });

    mBilling.startServiceConnection(new Runnable() {
      @Override public void run() {
        NativeEngine.writeLog("Billing service connected!");
      }
    });
  }

  // -------------

  public void queryProductsInfo(String[] products) {
    List<String> productsList = new ArrayList<>(Arrays.asList(products));

    mBilling.querySkuDetailsAsync("inapp", productsList,
            (responseCode, skuDetailsLst) -> {

              // Moves the results to the game thread, so the mSkuDetails writes and
              // handleProductInfo calls happen there.
              MainActivity.sSingleton.mView.queueEvent(() -> {
                for (k_2 skuDetails : skuDetailsLst) {
                  mSkuDetails.put(skuDetails.c, skuDetails);

                  j_2 priceInfo = skuDetails.a();

                  if (priceInfo != null) {
                    // Field b is divided by 1,000,000 before it is passed as priceMicros, so
                    // 1990000 becomes 1.99f; details whose a() is null are cached but not
                    // reported.
                    float price = priceInfo.b / 1000000.0f;
                    NativeEngine.handleProductInfo(skuDetails.c, price, priceInfo.c, priceInfo.a);
                  }
                }
              });
            });
  }

  public void purchase(String productId) {
    // Ids that were never queried are ignored with no callback, so native code hears nothing back.
    if (mSkuDetails.containsKey(productId)) {
      mBilling.initiatePurchaseFlow(mSkuDetails.get(productId));
    }
  }

  public void consume(String purchaseToken) {
    // find token for purchase
    PurchaseInfo info = getInfoByToken(purchaseToken);
    // Unknown tokens and purchases already marked consumed return here, so a retry that fires
    // after a success does not call billing again.
    if (info == null) {
      NativeEngine.writeLog("Consume: product not found, token: %s", purchaseToken);
      return;
    }
    if (info.consumed) {
      NativeEngine.writeLog("Consume: already consumed: %s", info.productId);
      return;
    }
    NativeEngine.writeLog("Consume: %s", info.productId);
    mBilling.consumeAsync(purchaseToken);
  }

  public void updatePurchases() {
    mBilling.queryPurchases();
  }

  public PurchaseInfo[] getInventory() {
    synchronized (sLock) {
      return mPurchases.values().toArray(new PurchaseInfo[0]);
    }
  }
}
