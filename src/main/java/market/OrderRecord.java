/*
 * Mutable holder for an order's id, type, integer price and active flag. The fields are public and
 * also have accessors; active can be set but has no getter.
 */
package market;

public class OrderRecord {

    public int orderId;
    public String orderType;
    public int price;
    public boolean active;

    public int getOrderId() {
        return orderId;
    }

    public int getPrice() {
        return price;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderId(int value) {
        orderId = value;
    }

    public void setPrice(int value) {
        price = value;
    }

    public void setOrderType(String value) {
        orderType = value;
    }

    public void setActive(boolean value) {
        active = value;
    }
}
