package app.filter;

import java.util.ArrayList;

/**
 * One entry of the scheme filter lists (an AMC, a category, a scheme option) with its
 * sub-entries and whether it is ticked.
 */
public class FilterItem {
    public String id;
    public String name;
    public boolean checked;
    public ArrayList<FilterSubItem> subItems = new ArrayList<>();
}
