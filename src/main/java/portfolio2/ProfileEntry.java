/*
 * Holds one profile line as three strings, title, value text and unit, stored as given.
 */
package portfolio2;

public class ProfileEntry {
    public String title;
    public String valueText;
    public String unit;

    public ProfileEntry(String title, String valueText, String unit) {
        this.title = title;
        this.valueText = valueText;
        this.unit = unit;
    }
}
