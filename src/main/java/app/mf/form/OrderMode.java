/*
 * Order modes mapped to short codes, ONLINE 1 and OFFLINE 2.
 */
package app.mf.form;

public enum OrderMode {
    ONLINE(1), OFFLINE(2);

    private short id;

    OrderMode(int id) {
        this.id = (short) id;
    }

    public short getValue() {
        return id;
    }
}
