package state;

/**
 * One on/off option row of a chart popup: its text and whether it is on.
 */
public class StatusHolder {

    private String text;
    private boolean flag;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
