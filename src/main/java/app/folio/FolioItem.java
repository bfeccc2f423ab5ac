/*
 * Holds a name, a label and a size, set once by the constructor and read through getters; there
 * are no setters.
 */
package app.folio;

public class FolioItem {
    String name, label;
    int size;

    public FolioItem(String name, String label, int size) {
        this.name = name;
        this.label = label;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public String getLabel() {
        return label;
    }
}
