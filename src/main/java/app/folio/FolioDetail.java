/*
 * Plain data holder for one folio entry. The no-argument constructor fills placeholder values, the
 * full constructor takes every field, and copyFrom overwrites every field from another instance.
 * Only name can be changed through a setter.
 */
package app.folio;

public class FolioDetail {
    /**
     * These fields are package-private, so other classes in app.folio can read and write them
     * without the getters.
     */
    String name, category;
    int quantity, position;
    int maximum, minimum;
    String validity;
    int step;
    int rank;

    public String getCategory() {
        return category;
    }

    public int getRank() {
        return rank;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public int getMaximum() {
        return maximum;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getValidity() {
        return validity;
    }

    public int getMinimum() {
        return minimum;
    }

    /**
     * Each numeric field is -1, marking it unset. The name is "New Folio", the category is empty
     * and the validity is "Until Cancelled".
     */
    public FolioDetail() {
        this.name = "New Folio";
        this.category = "";
        this.quantity = -1;
        this.position = -1;
        this.maximum = -1;
        this.minimum = -1;
        this.validity = "Until Cancelled";
        this.step = -1;
        this.rank = -1;
    }

    public FolioDetail(String name, String category, int quantity, int position, int maximum, int minimum, String validity, int step, int rank) {
        this.name = name;
        this.category = category;
        this.quantity = quantity;
        this.position = position;
        this.maximum = maximum;
        this.minimum = minimum;
        this.validity = validity;
        this.step = step;
        this.rank = rank;
    }

    /**
     * Copies all nine fields, including step, which has no getter. String references are shared,
     * not duplicated. A null record throws NullPointerException.
     */
    public void copyFrom(FolioDetail record) {
        this.name = record.name;
        this.category = record.category;
        this.quantity = record.quantity;
        this.position = record.position;
        this.maximum = record.maximum;
        this.minimum = record.minimum;
        this.validity = record.validity;
        this.step = record.step;
        this.rank = record.rank;
    }

    public void setName(String name) {
        this.name = name;
    }
}
