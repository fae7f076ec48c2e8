/*
 * Holds one purchase's product id and token, plus whether it has been consumed.
 */
package com.renralia.wayup;

class PurchaseInfo {
  public String productId;
  public String token;
  public boolean consumed;

  public PurchaseInfo(String pid, String tkn) {
    productId = pid;
    token = tkn;
    consumed = false;
  }
}
