/*
 * Mutable holder for a leg's count, name, index and active flag; the fields are public, and
 * legActive has no setter.
 */
package market;

public class LegRecord {
    public int legCount;
    public String legName;
    public int legIndex;
    public boolean legActive;

    public void setLegCount(int value) {
        legCount = value;
    }

    public void setLegIndex(int value) {
        legIndex = value;
    }

    public void setLegName(String value) {
        legName = value;
    }
}
