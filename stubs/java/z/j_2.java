// Stand-in for the billing library's price, under its obfuscated name: a is the formatted price, b
// the price in micros and c the currency code.
package z;

public class j_2 {
  public final String a;
  public final long b;
  public final String c;

  public j_2(String formattedPrice, long priceMicros, String currencyCode) {
    a = formattedPrice;
    b = priceMicros;
    c = currencyCode;
  }
}
