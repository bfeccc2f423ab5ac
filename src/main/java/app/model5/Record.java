/*
 * Plain mutable holder pairing a label and a value with a numeric weight.
 */
package app.model5;

public class Record {

    public String label;

    public String value;

    public double weight;

}
