package headercache;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives the laid-out header view of the section an adapter position belongs to.
 */
public interface HeaderProvider {
    View getHeader(RecyclerView parent, int position);

    /** Drops the built headers so the next call builds them anew. */
    void invalidate();
}
