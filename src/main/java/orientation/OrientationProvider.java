package orientation;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The scroll direction of a list, as its layout manager has it.
 */
public interface OrientationProvider {
    int getOrientation(RecyclerView recyclerView);

    boolean isReverseLayout(RecyclerView recyclerView);
}
