/*
 * Groups a title, an untyped payload, a list of Label items, an enabled flag and a SectionListener
 * callback. enabled and callback are public fields; the rest go through getters and setters. The
 * no-argument constructor leaves enabled false and the other fields null.
 */
package app.model6;

import java.util.List;

import app.master2.SectionListener;

public class Section {

    public boolean enabled;
    private String title;
    private Object payload;
    private List<Label> items;
    public SectionListener callback;

    public Section() {
        this.enabled = false;
    }

    public List<Label> getItems() {
        return items;
    }

    public Object getPayload() {
        return payload;
    }

    public String getTitle() {
        return title;
    }

    public void setItems(List<Label> items) {
        this.items = items;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Section(String title, Object payload, List<Label> labels, boolean enabled, SectionListener onSectionListener) {
        this.title = title;
        this.payload = payload;
        // The caller's list is stored as is, so later changes to it show through getItems.
        this.items = labels;
        this.enabled = enabled;
        this.callback = onSectionListener;
    }
}
