/*
 * Holds the two price kinds returned by OrderUtils.parsePriceType, and toString keeps the constant
 * name.
 */
package app.order2;

public enum PriceType {
    Market,
    PriceReach;

    @Override
    public String toString() {
        return super.toString();
    }
}
