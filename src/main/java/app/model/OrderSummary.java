/*
 * Holds the derived prices, quantities, statuses and display strings for one bracket order. Each
 * display string has two lines separated by a newline, and both lines default to zero values.
 */
package app.model;

import app.order2.OrderStatus;

public class OrderSummary {

  public float openPrice = 0.0F;
  
  public float closePrice = 0.0F;
  
  public float limitPrice = 0.0F;
  
  public String childOrderId = "0";
  
  public float netValue;
  
  public String displayPrice = "";
  
  public long buyQty = 0L;
  
  public long sellQty = 0L;
  
  public OrderStatus statusSent;
  
  public OrderStatus statusPending;
  
  public OrderStatus statusFinal;
  
  public String displayBuy = "0.00\n0.00";
  
  public String displaySell = "0.00\n0.00";
  
  public String displayQty = "0\n0";
  
  public String displayQtyTotal = "0\n0";
}
