// Stand-in for the billing library's product details, under its obfuscated name: c is the product
// id and a() its price.
package z;

public class k_2 {
  public final String c;
  private final j_2 mPrice;

  public k_2(String productId, j_2 price) {
    c = productId;
    mPrice = price;
  }

  public j_2 a() {
    return mPrice;
  }
}
