/*
 * Plain holder for a contract's kind, expiry text, lot count and strike code, which are read and
 * written through getters and setters.
 */
package market;

public class ContractRecord {

    /**
     * A new record starts with kind "N"; the other fields stay null or 0 until their setters run.
     */
    private String kind = "N";
    private String expiryText;
    private int lotCount;
    private String strikeCode;

    public String getKind() {
        return kind;
    }

    public String getExpiryText() {
        return expiryText;
    }

    public int getLotCount() {
        return lotCount;
    }

    public String getStrikeCode() {
        return strikeCode;
    }

    public void setKind(String value) {
        kind = value;
    }

    public void setExpiryText(String value) {
        expiryText = value;
    }

    public void setLotCount(int value) {
        lotCount = value;
    }

    public void setStrikeCode(String value) {
        strikeCode = value;
    }
}
