/*
 * Holding forms with codes 0 and 1; getValue widens the stored short to int.
 */
package app.mf.form;

public enum HoldingForm {
    PHYSICAL(0), DEMAT(1);

    private short id;

    HoldingForm(int id) {
        this.id = (short) id;
    }

    public int getValue() {
        return id;
    }
}
