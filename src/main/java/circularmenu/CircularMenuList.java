package circularmenu;

import java.util.ArrayList;

/**
 * The recently used chart menu entries, newest last, at most maxSize of them: adding an entry
 * drops an earlier one with the same title, then the oldest while the list is too long.
 */
public class CircularMenuList extends ArrayList<CircularMenuItem> {

    private final int maxSize;

    public CircularMenuList(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(CircularMenuItem item) {
        for (int i = size() - 1; i >= 0; i--) {
            if (item.title != null && item.title.equals(get(i).title)) {
                remove(i);
            }
        }
        super.add(item);
        while (size() > maxSize) {
            remove(0);
        }
        return true;
    }
}
