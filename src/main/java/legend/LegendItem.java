package legend;

/**
 * A row of a pie chart legend: the slice's colour, its label and its share. The label is also
 * read as the name and the share as the value.
 */
public class LegendItem {
    private int color;
    private String name;
    private String value;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return name;
    }

    public void setLabel(String label) {
        this.name = label;
    }

    public String getPercent() {
        return value;
    }

    public void setPercent(String percent) {
        this.value = percent;
    }
}
