package app.order2;

/**
 * Holds order validity kinds with fixed codes. Declaration order differs from the codes, so
 * ordinal() does not match getValue(); for example, IOC has code 4.
 */
public enum Validity {
    GFD(1),
    IOC(4),
    GTD(2),
    GTC(3),
    MyGTD(5),
    NONE(6);


    private int value;


    Validity(int n) {
        this.value = n;
    }


    public int getValue() {
        return value;
    }

}
