/*
 * Lists the states an order can be in, from new and pending through executed, cancelled or
 * rejected; toString returns the constant name.
 */
package app.order2;

public enum OrderStatus {
    InProcess,
    Pending,
    PartlyExecuted,
    FullyExecuted,
    Triggered,
    Cancelled,
    Freezed,
    Expired,
    Rejected,
    ORSPlaced,
    AfterHour,
    NotSentToExch,
    NewOrder,
    None;

    @Override
    public String toString() {
        return super.toString();
    }
}
