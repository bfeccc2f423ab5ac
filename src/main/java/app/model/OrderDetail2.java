/*
 * Builds an order detail record from a ByteReader, plus a client id and a side passed in by the
 * caller. The first string is an action code, which OrderUtils.parseActionAndProduct splits into a
 * side and a product type under the COMMODITY segment. The remaining reads follow the same order
 * as OrderBook's, but prices are scaled with 2.0 instead of 4.0. No exception is caught, so a
 * failed read ends construction.
 */
package app.model;

import android.content.Context;
import android.util.Pair;

import com.zenmera.genericmodule.CommonModels.IScrip;

import app.codec.ByteReader;
import app.enums.ExchangeSegment;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.ProductType;
import app.util.MobileAppType;

public class OrderDetail2 extends OrderRequest {
 
  public String clientId = "";
  
  public long quantity2 = 0L;
  
  public float price2 = 0.0F;
  
  public long triggerQty = 0L;
  
  public float triggerPrice = 0.0F;
  
  public long disclosedQty = 0L;
  
  public MobileAppType platform = MobileAppType.MOBILE_AND;
  
  public long filledQty = 0L;
  
  public String tradeDate = "";
  
  public long lastQty = 0L;
  
  public float avgPrice = 0.0F;
  
  public String orderId2 = " ";
  
  public String exchangeOrderId = " ";
  
  public OrderSide transactionType;
  
  public String remarks2 = "";
  
  public ProductType productType;
  
  public long orderTime = 0L;
  
  public OrderStatus status;
  
  /**
   * orderType2, scrip3, isCover and isAmo are not assigned by the constructor and keep their
   * defaults.
   */
  public OrderType orderType2 = OrderType.Normal;
  
  public long updateTime = 0L;
  
  public IScrip scrip3;
  
  /**
   * orderSide is an int supplied by the caller. It is kept apart from transactionType, which is
   * decoded from the stream.
   */
  public int orderSide;
  
  public boolean isCover;
  
  public boolean isAmo;
  
  public OrderDetail2(Context context, ByteReader reader, String clientId, int orderSide) {
    this.clientId = clientId;
    this.orderSide = orderSide;
    String actionCode = reader.readPrefixedString();
    Pair<OrderSide, ProductType> pair = OrderUtils.parseActionAndProduct(ExchangeSegment.COMMODITY, actionCode);
    this.transactionType = pair.first;
    this.productType = pair.second;
    this.quantity2 = reader.readLong();
    this.price2 = reader.readLongScaled(2.0F);
    this.triggerQty = reader.readLong();
    this.triggerPrice = reader.readLongScaled(2.0F);
    // The status is the first element of the result from getStatusDisplay.
    this.status = OrderUtils.getStatusDisplay(context, reader.readPrefixedString()).getFirst();
    this.disclosedQty = reader.readLong();
    this.platform = MobileAppType.fromString(reader.readPrefixedString());
    this.filledQty = reader.readLong();
    this.tradeDate = reader.readPrefixedString();
    this.lastQty = reader.readLong();
    this.avgPrice = reader.readLongScaled(2.0F);
    this.orderId2 = reader.readPrefixedString();
    this.exchangeOrderId = reader.readPrefixedString();
    this.remarks2 = reader.readPrefixedString();
    this.orderTime = reader.readLong();
    this.updateTime = reader.readLong();
  }
}
