// Stand-in for the billing library's purchase: c is its parsed JSON.
package com.android.billingclient.api;

import org.json.JSONObject;

public class Purchase {
  public final JSONObject c;

  public Purchase(JSONObject json) {
    c = json;
  }
}
