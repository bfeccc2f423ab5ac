package circularmenu;

/**
 * One recently used chart menu entry (an interval, chart type or action): its title, its icon
 * resource and its index in its own menu. Stored as JSON in the chart preferences.
 */
public class CircularMenuItem {

    public String title;
    public int icon;
    public int index;

    public void set(String title, int icon, int index) {
        this.title = title;
        this.icon = icon;
        this.index = index;
    }
}
