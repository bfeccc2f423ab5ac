/*
 * Public-field holder for price settings; a new record starts disabled, with priceType 0.
 */
package market;

public class PriceRecord {

    public int unitCount;
    public int decimals;
    public int priceType = 0;
    public String description;
    public boolean enabled = false;

}
