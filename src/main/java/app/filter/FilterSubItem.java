package app.filter;

/** A sub-entry of a FilterItem (a sub-category) and whether it is ticked. */
public class FilterSubItem {
    public String name;
    public boolean checked;
}
