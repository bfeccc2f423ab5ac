/*
 * Holds a text string plus a public selected flag, used as one item in a Section's list.
 */
package app.model6;

public class Label {

    public boolean selected = false;

    private String text;

    public Label(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Label() {
    }
}
