/*
 * Builds an order-book entry from a ByteReader after copying the client id and code passed in.
 * Strings come from readPrefixedString, counts and times from readLong, and prices from
 * readLongScaled with 4.0. The action, status and platform strings are converted through
 * OrderUtils and MobileAppType. Each read advances the reader, so the order of the calls must
 * match the stream layout exactly. No exception is caught here, so a failed read reaches the
 * caller and no object is built.
 */
package app.model;

import android.content.Context;

import com.zenmera.genericmodule.CommonModels.IScrip;

import app.codec.ByteReader;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.util.MobileAppType;

public class OrderBook extends OrderRequest {

  public OrderBook(Context context, ByteReader reader, String clientId, String clientCode) {
    
    this.clientId = clientId;
    this.clientCode = clientCode;

    this.transactionType = OrderUtils.parseActionType(reader.readPrefixedString());


    this.quantity3 = reader.readLong();

    this.price3 = reader.readLongScaled(4.0F);

    this.triggerQty = reader.readLong();

    this.triggerPrice = reader.readLongScaled(4.0F);

    // Only the first element of the pair returned by getStatusDisplay is kept as the status.
    this.status = OrderUtils.getStatusDisplay(context, reader.readPrefixedString()).getFirst();

    this.disclosedQty = reader.readLong();

    this.platform = MobileAppType.fromString(reader.readPrefixedString());

    this.filledQty = reader.readLong();

    this.tradeDate = reader.readPrefixedString();

    this.lastQty = reader.readLong();

    this.avgPrice = reader.readLongScaled(4.0F);

    this.orderId3 = reader.readPrefixedString();

    this.exchangeOrderId = reader.readPrefixedString();

    this.remarks3 = reader.readPrefixedString();

    this.orderTime = reader.readLong();

    this.updateTime = reader.readLong();
  }
  
  public String clientId = "";
  
  public long quantity3;
  
  public float price3;
  
  public long triggerQty;
  
  public float triggerPrice;
  
  public long disclosedQty;
  
  public MobileAppType platform = MobileAppType.MOBILE_AND;
  
  public long filledQty;
  
  public String tradeDate = "";
  
  public String clientCode;
  
  public long lastQty;
  
  /**
   * orderType3, scrip4, isNew and isAmo are not assigned by the constructor, so they keep their
   * defaults.
   */
  public OrderType orderType3 = OrderType.Normal;
  
  public float avgPrice;
  
  public long orderTime;
  
  public String orderId3 = " ";
  
  public OrderStatus status;
  
  public String exchangeOrderId = " ";
  
  public long updateTime;
  
  public String remarks3 = "";
  
  public OrderSide transactionType;
  
  public IScrip scrip4;
  
  public boolean isNew;
  
  public boolean isAmo;
}
