/*
 * Order sources mapped to short codes 1 to 5 in declaration order, read through getValue.
 */
package app.mf.form;

public enum ExchangeSource {
    RTA(1),
    NSE(2),
    BSE(3),
    MFU(4),
    OFFLINE(5);

    private short id;

    ExchangeSource(int no) {
        this.id = (short) no;
    }

    public short getValue() {
        return id;
    }
}
