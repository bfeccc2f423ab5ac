/*
 * Holds one labelled entry with its list position and a selected flag, all plain fields set and
 * read through accessors without checks.
 */
package app.quote3;

public class SelectableItem {

    private int position;
    private String label;
    private boolean selected;

    public int getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
