/*
 * Holds stream settings as a label, a revision, a start and end index and a public enabled flag,
 * changed through setters.
 */
package settings;

public class StreamSettings {
    private String label = "";
    /**
     * Revision and both indices start at -1 and the label at an empty string.
     */
    private int revision = -1;
    private int startIndex = -1;
    private int endIndex = -1;
    public boolean enabled = false;

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public String getLabel() {
        return label;
    }

    public int getRevision() {
        return revision;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
