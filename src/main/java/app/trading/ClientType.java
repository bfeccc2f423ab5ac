/*
 * Maps client kinds to fixed integer codes and back. Integers without a matching constant decode
 * to None.
 */
package app.trading;

public enum ClientType {
    None(0),
    CUSTOMER(1),
    POWERBROKER(2),
    DNT(3);
    private final int id;
    ClientType(int id) { this.id = id; }
    public int getValue() { return id; }
    public static ClientType  fromInteger(int value) {
        switch(value) {
            case 1:
                return CUSTOMER;
            case 2:
                return POWERBROKER;
            case 3:
                return DNT;
        }
        // Any value other than 1, 2 or 3, including 0 and negatives, falls through to None.
        return None;
    }
}
