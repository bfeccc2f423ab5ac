/*
 * Pairs a numeric code with a display name. The int constructor narrows to short, so 40000 is
 * stored as -25536.
 */
package app.trading;

public class NamedCode {
    short code;
    String name;

    public NamedCode(int code, String name) {
        this.code = (short) code;
        this.name = name;
    }

    public NamedCode() {
    }

    public short getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(short code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
