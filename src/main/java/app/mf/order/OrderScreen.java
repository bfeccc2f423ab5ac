/*
 * Order screens, each with a fixed int code: 0, 1 or 2.
 */
package app.mf.order;

public enum OrderScreen {
    NO_ORDER_SCREEN(0x0),
    ORDER_LIST_SCREEN(0x1),
    ORDER_CONFIRM_SCREEN(0x2);
    OrderScreen(int value) {
        this.value = value;
    }
    private int value;
    public int getValue() {return value;}
}
