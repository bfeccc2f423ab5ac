/*
 * Carries one order's id, symbol, quantity, status, message and timestamp. The fields are public
 * and also wrapped by plain getters and setters, so either route reads and writes the same values.
 */
package trading;

public class OrderInfo {
    /**
     * Until set, the numbers are 0 and the strings null.
     */
    public int orderId;
    public String symbol;
    public int quantity;
    public String status;
    public String message;
    public long timestamp;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public int getOrderId() {
        return orderId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

}
