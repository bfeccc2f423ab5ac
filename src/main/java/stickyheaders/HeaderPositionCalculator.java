package stickyheaders;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import headercache.HeaderProvider;
import headermeasure.DimensionCalculator;
import orientation.OrientationProvider;

/**
 * Decides where section headers go: above the first row of each section, and pinned at the
 * leading edge for the section whose rows are scrolling by, pushed away by the next section's
 * header as it arrives.
 */
public class HeaderPositionCalculator {

    private final StickyHeaderAdapter adapter;
    private final HeaderProvider headerProvider;
    private final OrientationProvider orientationProvider;
    private final DimensionCalculator dimensionCalculator;
    private final Rect margins = new Rect();
    private final Rect nextMargins = new Rect();

    public HeaderPositionCalculator(StickyHeaderAdapter adapter, HeaderProvider headerProvider,
                                    OrientationProvider orientationProvider, DimensionCalculator dimensionCalculator) {
        this.adapter = adapter;
        this.headerProvider = headerProvider;
        this.orientationProvider = orientationProvider;
        this.dimensionCalculator = dimensionCalculator;
    }

    /** True when the row at position starts a section that has a header. */
    public boolean hasNewHeader(int position, boolean isReverseLayout) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return false;
        }
        long headerId = adapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        int previous = position + (isReverseLayout ? 1 : -1);
        if (previous < 0 || previous >= adapter.getItemCount()) {
            return true;
        }
        return headerId != adapter.getHeaderId(previous);
    }

    /** True when the row is the first one at the list's leading edge and has a header to pin. */
    public boolean hasStickyHeader(View itemView, int orientation, int position) {
        if (position < 0 || position >= adapter.getItemCount() || adapter.getHeaderId(position) < 0) {
            return false;
        }
        RecyclerView parent = (RecyclerView) itemView.getParent();
        if (parent == null || parent.getChildCount() == 0 || parent.getChildAt(0) != itemView) {
            return false;
        }
        dimensionCalculator.initMargins(margins, itemView);
        if (orientation == LinearLayoutManager.VERTICAL) {
            return itemView.getTop() - margins.top <= parent.getPaddingTop();
        }
        return itemView.getLeft() - margins.left <= parent.getPaddingLeft();
    }

    /**
     * Sets bounds to where the header of itemView's section is drawn. A sticky header stays at the
     * leading edge until the next section's header pushes it out.
     */
    public void initHeaderBounds(Rect bounds, RecyclerView recyclerView, View header, View itemView, boolean sticky) {
        dimensionCalculator.initMargins(margins, header);
        boolean vertical = orientationProvider.getOrientation(recyclerView) == LinearLayoutManager.VERTICAL;
        int width = header.getWidth();
        int height = header.getHeight();
        if (vertical) {
            int left = recyclerView.getPaddingLeft() + margins.left;
            int top = itemView.getTop() - height - margins.bottom;
            if (sticky) {
                top = Math.max(top, recyclerView.getPaddingTop() + margins.top);
                int nextTop = nextHeaderStart(recyclerView, true);
                if (nextTop != Integer.MIN_VALUE && nextTop < top + height + margins.bottom) {
                    top = nextTop - height - margins.bottom;
                }
            }
            bounds.set(left, top, left + width, top + height);
        } else {
            int top = recyclerView.getPaddingTop() + margins.top;
            int left = itemView.getLeft() - width - margins.right;
            if (sticky) {
                left = Math.max(left, recyclerView.getPaddingLeft() + margins.left);
                int nextLeft = nextHeaderStart(recyclerView, false);
                if (nextLeft != Integer.MIN_VALUE && nextLeft < left + width + margins.right) {
                    left = nextLeft - width - margins.right;
                }
            }
            bounds.set(left, top, left + width, top + height);
        }
    }

    /** Where the next visible section's header begins, or MIN_VALUE when none is on screen. */
    private int nextHeaderStart(RecyclerView recyclerView, boolean vertical) {
        boolean reverse = orientationProvider.isReverseLayout(recyclerView);
        for (int i = 1; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && hasNewHeader(position, reverse)) {
                View next = headerProvider.getHeader(recyclerView, position);
                dimensionCalculator.initMargins(nextMargins, next);
                return vertical
                        ? child.getTop() - next.getHeight() - nextMargins.bottom - nextMargins.top
                        : child.getLeft() - next.getWidth() - nextMargins.right - nextMargins.left;
            }
        }
        return Integer.MIN_VALUE;
    }
}
