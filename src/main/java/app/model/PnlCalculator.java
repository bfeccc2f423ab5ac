/*
 * Provides static float formulas for position profit and loss, carry charges, and simple
 * price-times-quantity products. Several results are passed through ViewUtils2.formatFloat and
 * parsed back, so they come out rounded to the requested decimals. Some methods also map a zero
 * result to positive 0. The methods share no state and take every value as an argument.
 */
package app.model;

import app.util.ViewUtils2;

public class PnlCalculator {
  // Positive infinity (division by zero) is reported as 0.
  public static float percentOf(float value, float total) {
    // Only a result whose text is exactly "Infinity" is replaced. For example, -5 / 0 gives
    // -Infinity and 0 / 0 gives NaN, and both are returned as they are.
    float percent = value / total * 100.0F;
    return (String.valueOf(percent).equals("Infinity") ? 0.0F : percent);
  }
  
  /**
   * A positive quantity is valued against buyPrice, and a zero or negative one against sellPrice.
   * For example, quantity 10, buy 100 and last 102.5 give 25.0, while quantity -10, sell 100 and
   * last 102.5 give -25.0. The result is rounded to 2 decimals, and a zero becomes positive 0.
   */
  public static float roundedDelta(int quantity, float buyPrice, float sellPrice, float lastPrice) {
    float delta = ((quantity > 0) ? (lastPrice - buyPrice) : (lastPrice - sellPrice)) * quantity;
    delta = Float.parseFloat(ViewUtils2.formatFloat(delta, 2));
    return (delta == -0.0D) ? 0.0F : delta;
  }
  
  /**
   * Chooses the average cost that lastPrice is compared with. If the net position fits within the
   * day's buy or sell quantity, that side's price is used. Otherwise the day's value is blended
   * with the extra quantity at carryPrice. The price difference times netQty times multiplier is
   * returned. For example, netQty 15, buyQty 10 at 100, carryPrice 90 and last 105 give avg (1000
   * + 450) / 15 = 96.67, diff 8.33 and total 125.
   */
  public static float computeMtmPnl(long netQty, long buyQty, float buyPrice, long sellQty, float sellPrice, float lastPrice, float checkPrice, float multiplier, float carryPrice) {
    float avgPrice = 0.0F;
    float diff = 0.0F;
    if (netQty >= 0L) {
      if (netQty <= buyQty) {
        diff = lastPrice - buyPrice;
      } else {
        float value = buyQty * buyPrice;
        float extraQty = netQty - buyQty;
        // The blended average is computed only when the day's value plus extraQty times checkPrice
        // is nonzero. Otherwise avgPrice stays 0 and diff equals lastPrice.
        if (value + extraQty * checkPrice != 0.0F)
          avgPrice = (value + extraQty * carryPrice) / netQty; 
        diff = lastPrice - avgPrice;
      } 
    } else if (Math.abs(netQty) <= Math.abs(sellQty)) {
      diff = lastPrice - sellPrice;
    } else {
      float value = sellQty * sellPrice;
      float extraQty = netQty - sellQty;
      if (value + extraQty * checkPrice != 0.0F)
        avgPrice = (value + extraQty * carryPrice) / netQty; 
      diff = lastPrice - avgPrice;
    } 
    float total = diff * netQty;
    return total * multiplier;
  }
  
  /**
   * With a positive carryQty, i is the smaller of |netQty| + carryQty and |closedQty|. If i covers
   * the carry, the amount sold at sellPrice is reduced by the carry cost at buyPrice plus the rest
   * at lastPrice. For example, netQty 0, carryQty 5, closedQty 8, sell 110, buy 100 and last 105
   * give i = 5 and 550 - 500 = 50, which is then rounded to decimals.
   */
  public static float computeRealisedPnl(long netQty, float lastPrice, long closedQty, float sellPrice, float buyPrice, long carryQty, byte decimals) {
    float pnl = 0.0F;
    if (carryQty > 0L) {
      int i = (int)Math.min(Math.abs(Math.abs(netQty) + carryQty), Math.abs(closedQty));
      if (Math.abs(i) >= Math.abs(carryQty)) {
        pnl = Math.abs(i) * sellPrice - (Math.abs(carryQty) * buyPrice + (Math.abs(i) - Math.abs(carryQty)) * lastPrice);
      } else if (Math.abs(i) < Math.abs(carryQty)) {
        pnl = Math.abs(closedQty) * sellPrice - Math.abs(i) * buyPrice;
      } else {
        pnl = 0.0F;
      } 
    } else {
      // For a zero or negative carryQty, i is the smaller of |carryQty| + |closedQty| and
      // |netQty|. Once i reaches |carryQty|, the result is the carry at buyPrice plus the rest at
      // sellPrice, minus i at lastPrice.
      int i = (int)Math.min(Math.abs(carryQty) + Math.abs(closedQty), Math.abs(netQty));
      if (Math.abs(i) < Math.abs(carryQty)) {
        if (Math.abs(i) < Math.abs(carryQty)) {
          pnl = Math.abs(i) * buyPrice - Math.abs(netQty) * lastPrice;
        } else {
          pnl = 0.0F;
        } 
      } else {
        pnl = Math.abs(carryQty) * buyPrice + (Math.abs(i) - Math.abs(carryQty)) * sellPrice - Math.abs(i) * lastPrice;
      } 
    } 
    return Float.parseFloat(ViewUtils2.formatFloat(pnl, decimals));
  }
  
  /**
   * Uses the same branches as computeRealisedPnl, but the signed quantities are added before the
   * absolute value is taken. For example, netQty -3 and carryQty 5 give i = 8 there but min(2,
   * |closedQty|) here, so with closedQty 8 this takes the second branch: 8 * sellPrice - 2 *
   * buyPrice.
   */
  public static float computeNetPnl(long netQty, float lastPrice, long closedQty, float sellPrice, float buyPrice, long carryQty, byte decimals) {
    float pnl = 0.0F;
    if (carryQty > 0L) {
      int i = (int)Math.min(Math.abs(netQty + carryQty), Math.abs(closedQty));
      if (i >= Math.abs(carryQty)) {
        pnl = Math.abs(i) * sellPrice - (Math.abs(carryQty) * buyPrice + (Math.abs(i) - Math.abs(carryQty)) * lastPrice);
      } else if (i < carryQty) {
        pnl = Math.abs(closedQty) * sellPrice - Math.abs(i) * buyPrice;
      } else {
        pnl = 0.0F;
      } 
    } else {
      int i = (int)Math.min(Math.abs(closedQty + carryQty), Math.abs(netQty));
      if (i < Math.abs(carryQty)) {
        if (Math.abs(i) < Math.abs(carryQty)) {
          pnl = Math.abs(i) * buyPrice - Math.abs(netQty) * lastPrice;
        } else {
          pnl = 0.0F;
        } 
      } else {
        pnl = Math.abs(carryQty) * buyPrice + (Math.abs(i) - Math.abs(carryQty)) * sellPrice - Math.abs(i) * lastPrice;
      } 
    } 
    return Float.parseFloat(ViewUtils2.formatFloat(pnl, decimals));
  }
  
  /**
   * Is nonzero only when i does not exceed |carryQty| and carryPrice is nonzero. The uncovered
   * carry quantity is then multiplied by a per-unit difference times multiplier. That difference
   * is sellPrice minus buyPrice for a positive carry, and |lastPrice| minus |sellPrice| otherwise.
   * For example, carryQty 5, netQty 0, closedQty 3, sell 110, buy 100 and multiplier 1 give i = 3
   * and charges (5 - 3) * 10 = 20.
   */
  public static float computeCharges(long netQty, long closedQty, float lastPrice, long carryQty, float carryPrice, float sellPrice, float buyPrice, float multiplier, byte decimals) {
    float charges = 0.0F;
    if (carryQty > 0L) {
      int i = (int)Math.min(netQty + carryQty, closedQty);
      if (Math.abs(i) <= Math.abs(carryQty) && carryPrice != 0.0F)
        charges = (Math.abs(carryQty) - Math.abs(i)) * ((sellPrice - buyPrice) * multiplier); 
    } else {
      int i = (int)Math.min(Math.abs(carryQty) + Math.abs(closedQty), Math.abs(netQty));
      if (Math.abs(i) <= Math.abs(carryQty) && carryPrice != 0.0F)
        charges = (Math.abs(carryQty) - Math.abs(i)) * ((Math.abs(lastPrice) - Math.abs(sellPrice)) * multiplier); 
    } 
    return Float.parseFloat(ViewUtils2.formatFloat(charges, decimals));
  }
  
  /**
   * multiplyByQty and scaleByQty compute the same product, as do multiplyByQtyAndRate and
   * scaleByQtyAndRate. The trailing 1.0F factor leaves the value unchanged.
   */
  public static float multiplyByQty(float price, long qty) {
    return price * qty;
  }
  
  public static float multiplyByQtyAndRate(float price, long qty, float rate) {
    return price * qty * rate * 1.0F;
  }
  
  public static float multiplyByPrice(float value, float price) {
    return value * price;
  }
  
  public static float scaleByQty(float price, long qty) {
    return price * qty;
  }
  
  public static float scaleByQtyAndRate(float price, long qty, float rate) {
    return price * qty * rate * 1.0F;
  }
  
  /**
   * Not rounded. For example, from 100 to 98 with qty 5 gives -10, and a zero difference is
   * returned as positive 0.
   */
  public static float differenceByQty(float fromPrice, long qty, float toPrice) {
    float difference = (toPrice - fromPrice) * qty;
    return (difference == -0.0D) ? 0.0F : difference;
  }
}
