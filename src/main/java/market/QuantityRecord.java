/*
 * Public-field pair of a text label and an integer count.
 */
package market;

public class QuantityRecord {

    public String label;
    public int count;
}
