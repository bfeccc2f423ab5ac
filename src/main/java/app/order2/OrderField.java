/*
 * Numbers the inputs and checks of an order form, from fields such as quantity and price to
 * outcomes like session expiry or split orders.
 */
package app.order2;

public enum OrderField {
    NONE(0),
    ACTION(1),
    ORDER_TYPE(2),
    QUANTITY(3),
    DISCLOSED_QUANTITY(4),
    PRICE(5),
    TRIGGER_PRICE(6),
    DP_ID(7),
    VALIDITY(8),
    BOOK_PROFIT_TRIGGER_PRICE(9),
    STOP_LOSS_PRICE(10),
    LIMIT_LOSS(11),
    TRAILING_STOP_LOSS(12),
    TRAILING_PRICE(13),
    WARNINGS(14),
    DATEPICKER(15),
    SESSION_EXPIRED(16),
    TOAST(17),
    MARKETCLOSE(18),
    BIGTRADE(19),
    TRADETOTRADE(20),
    TWOPERCENTVALIDATION(21),
    QUANTITYINLOT(22),
    KYCVALIDATION(23),
    SPLITORDER(24),
    CASH_BRACKET_MYGTD_EDISUSER(25);


    private int value;

    OrderField(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }
}
