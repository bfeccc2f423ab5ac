/*
 * Decodes an order history entry from a ByteReader and, for bracket orders, builds an OrderSummary
 * for display. The constructor reads a leading long and then a fixed sequence of strings, longs
 * and scaled prices. The action code is split into side and product under the FNO segment, and the
 * order code becomes orderType4, falling back to Normal. When the type is Bracket and remarks4 is
 * "0", adjustPrices remaps the three bracket prices by side before they are copied into the
 * summary. The summary's statuses and two-line display strings then depend on the order status.
 */
package app.model;

import android.content.Context;
import android.util.Pair;

import app.codec.ByteReader;
import app.enums.ExchangeSegment;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.ProductType;
import app.util.ExceptionLogger;
import app.util.MobileAppType;

public class OrderHistory extends OrderRequest {

  public OrderHistory(Context context, ByteReader reader) {
    
    // The leading long is read only to move the reader past it.
    reader.readLong();
    
    this.scripCode = reader.readPrefixedString();
    
    this.productCode = reader.readPrefixedString();
    
    String actionCode = reader.readPrefixedString();
    
    Pair<OrderSide, ProductType> pair = OrderUtils.parseActionAndProduct(ExchangeSegment.FNO, actionCode);
    
    this.transactionType = pair.first;
    
    this.productType = pair.second;
    
    this.quantity4 = reader.readLong();
    
    this.price4 = reader.readLongScaled(2.0F);
    
    this.filledQty = reader.readLong();
    
    this.avgPrice = reader.readLongScaled(2.0F);
    
    this.status = OrderUtils.getStatusDisplay(context, reader.readPrefixedString()).getFirst();
    
    this.marketQty = reader.readLong();
    
    this.platform = MobileAppType.fromString(reader.readPrefixedString());
    
    this.lastQty = reader.readLong();
    
    this.tradeDate = reader.readPrefixedString();
    
    this.tradeTime = reader.readLong();
    
    this.lastPrice = reader.readLongScaled(2.0F);
    
    this.clientCode = reader.readPrefixedString();
    
    this.symbol = reader.readPrefixedString();
    
    this.validity = reader.readPrefixedString();
    
    this.lotSize = reader.readLong();
    
    this.updateTime = reader.readLong();

    this.remarks4 = reader.readPrefixedString();
    // The stop loss and trailing stop are read with scale 4.0, then rounded to two decimals. For
    // example, 101.2351 becomes Math.round(10123.51) / 100 = 101.24. The target price is left
    // unrounded.
    this.stopLoss = reader.readLongScaled(4.0F);
    this.stopLoss = Math.round(this.stopLoss * 100.0F) / 100.0F;

    this.targetPrice = reader.readLongScaled(4.0F);

    this.trailingStop = reader.readLongScaled(4.0F);
    this.trailingStop = Math.round(this.trailingStop * 100.0F) / 100.0F;

    this.orderCode = reader.readPrefixedString();
    this.orderType4 = OrderType.fromString(this.orderCode);
    // A null result from fromString falls back to Normal, so the Bracket test below always
    // compares a concrete type.
    if (this.orderType4 == null) {
      this.orderType4 = OrderType.Normal;
    }
    this.orderCategory = reader.readPrefixedString();

    // Bracket orders with remarks "0" get a summary filled from the order's status.
    if (this.orderType4 == OrderType.Bracket && this.remarks4.equals("0")) {
      // summary is created only on this path; for every other order it stays null, so code reading
      // it must check for null.
      this.summary = new OrderSummary();
      // adjustPrices runs before the copy so the summary sees the remapped prices. For a buy,
      // openPrice is the stop loss and closePrice is the trailing stop. For a sell, openPrice is
      // the target as read and closePrice is the trailing stop. limitPrice is the trailing stop in
      // both cases.
      adjustPrices();
      this.summary.openPrice = this.stopLoss;
      this.summary.closePrice = this.targetPrice;
      this.summary.limitPrice = this.trailingStop;
      // NotSentToExch stays in place for any order status not matched below. In that case the
      // display strings keep OrderSummary's zero defaults.
      this.summary.statusPending = OrderStatus.NotSentToExch;
      this.summary.statusFinal = OrderStatus.NotSentToExch;

      try {
        if (this.status == OrderStatus.Rejected) {
          this.summary.statusPending = OrderStatus.Rejected;
          this.summary.statusFinal = OrderStatus.Rejected;
          // Each display string holds two lines separated by a newline. A rejected order shows
          // zero prices and zero quantities on both lines.
          this.summary.displaySell = "0.00\n0.00";
          this.summary.displayBuy = "0.00\n0.00";
          this.summary.displayQtyTotal = "0\n0";
          this.summary.displayQty = "0\n0";
        } else if (this.status == OrderStatus.Cancelled) {
          this.summary.statusPending = OrderStatus.Cancelled;
          this.summary.statusFinal = OrderStatus.Cancelled;
          // For a cancelled order the first line carries the price or quantity and the second line
          // is zero. For example, openPrice 101.24 and quantity4 50 give "101.24\n0.00" and
          // "50\n0".
          this.summary.displayBuy = this.summary.openPrice + "\n0.00";
          this.summary.displaySell = this.summary.closePrice + "\n0.00";
          this.summary.displayQtyTotal = this.quantity4 + "\n0";
          this.summary.displayQty = this.quantity4 + "\n0";
        } else if (this.status == OrderStatus.Pending || this.status == OrderStatus.PartlyExecuted || this.status == OrderStatus.AfterHour) {
          this.summary.statusPending = OrderStatus.NotSentToExch;
          this.summary.statusFinal = OrderStatus.NotSentToExch;
          this.summary.displayBuy = this.summary.openPrice + "\n0.00";
          this.summary.displaySell = this.summary.closePrice + "\n0.00";
          this.summary.displayQtyTotal = this.quantity4 + "\n0";
          this.summary.displayQty = this.quantity4 + "\n0";
        }
      } catch (Exception e) {
        ExceptionLogger.logException(e);
      }
    }
  }

  /**
   * Rewrites the fields in place, so after the call stopLoss and targetPrice no longer hold the
   * values read from the stream. For a buy, only targetPrice changes; for a sell, both shift by
   * one position.
   */
  private void adjustPrices() {
    if (this.transactionType == OrderSide.BUY) {
      this.targetPrice = this.trailingStop; 
    } else {
      this.stopLoss = this.targetPrice; 
      this.targetPrice = this.trailingStop; 
    } 
  }
  
  public String scripCode = "";
  
  public long quantity4 = 0L;
  
  public float price4 = 0.0F;
  
  public long filledQty = 0L;
  
  public float avgPrice = 0.0F;
  
  public long marketQty = 0L;
  
  public MobileAppType platform = MobileAppType.MOBILE_AND;
  
  public long lastQty = 0L;
  
  public String tradeDate = "";
  
  public long tradeTime = 0L;
  
  public float lastPrice = 0.0F;

  public ProductType productType;
  
  public String clientCode = " ";
  
  public String symbol = "";
  
  public String validity = "";
  
  public long lotSize = 0L;
  
  public OrderStatus status;
  
  public long updateTime;
  
  public String remarks4 = " ";
  
  public float stopLoss = 0.0F;
  
  public float targetPrice = 0.0F;
  
  public float trailingStop = 0.0F;
  
  public String orderCode = " ";
  
  public String orderCategory = " ";
  
  /**
   * isCover, isBracket and isTrailing are not assigned by the constructor.
   */
  public boolean isCover;
  
  public boolean isBracket;
  
  public boolean isTrailing;
  
  public OrderType orderType4;
  
  public OrderSummary summary;
  
  public OrderSide transactionType;
  
  public String productCode = "";
}
