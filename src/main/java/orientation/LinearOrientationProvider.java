package orientation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Orientation of a list laid out by a LinearLayoutManager (or a subclass).
 */
public class LinearOrientationProvider implements OrientationProvider {

    private LinearLayoutManager layoutManager(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            throw new IllegalStateException("Sticky headers need a LinearLayoutManager");
        }
        return (LinearLayoutManager) manager;
    }

    @Override
    public int getOrientation(RecyclerView recyclerView) {
        return layoutManager(recyclerView).getOrientation();
    }

    @Override
    public boolean isReverseLayout(RecyclerView recyclerView) {
        return layoutManager(recyclerView).getReverseLayout();
    }
}
