package market;

/**
 * The min, max and current counts are stored independently; nothing keeps currentCount between
 * minCount and maxCount.
 */
public class StatusRecord {

    private boolean closed;
    private int mode;
    private int minCount;
    private int maxCount;
    private int currentCount;

    public int getMinCount() {
        return minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMode() {
        return mode;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Writes the same field as setClosed; both drive isClosed.
     */
    public void setClosedFlag(boolean value) {
        closed = value;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    // The version master's own names for the same values: the master id (EXCHANGE column) is
    // maxCount, the server's version minCount, the stored local version currentCount, and a
    // master whose two versions differ is closed (its update is pending).

    public int getExchange() {
        return maxCount;
    }

    public void setExchange(int exchange) {
        this.maxCount = exchange;
    }

    public int getServerVersion() {
        return minCount;
    }

    public void setServerVersion(int serverVersion) {
        this.minCount = serverVersion;
    }

    public int getLocalVersion() {
        return currentCount;
    }

    public void setLocalVersion(int localVersion) {
        this.currentCount = localVersion;
    }

    public void setUpdateRequired(boolean updateRequired) {
        this.closed = updateRequired;
    }

    public boolean isUpdateRequired() {
        return closed;
    }
}
