/*
 * Draws section headers over a RecyclerView, keeps a sticky header pinned, and records where each
 * header was drawn so touches can be matched to it. The constructor chain builds the library
 * helpers and shares one orientation provider, dimension calculator and header view cache among
 * them, so offsets, positions and drawing use the same cached header views. getItemOffsets
 * reserves room for a header before each item that starts a new section, onDrawOver draws headers
 * and fills decorRects, and findHeaderPosition reads decorRects for hit tests. invalidateHeaders
 * drops the cached views and stored bounds, which the next draw rebuilds.
 */
package app.dashboard;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.caching.HeaderProvider;
import com.timehop.stickyheadersrecyclerview.caching.HeaderViewCache;
import com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator;
import com.timehop.stickyheadersrecyclerview.rendering.HeaderRenderer;
import com.timehop.stickyheadersrecyclerview.util.LinearLayoutOrientationProvider;
import com.timehop.stickyheadersrecyclerview.util.OrientationProvider;
import com.timehop.stickyheadersrecyclerview.HeaderPositionCalculator;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    private final OrientationProvider layoutInfo;
    private final HeaderProvider headerViewFactory;
    private final DimensionCalculator headerMeasurer;
    private final HeaderRenderer headerDrawer;
    private final HeaderPositionCalculator headerPositioner;
    /**
     * May be null, in which case every header position is accepted.
     */
    private final PositionFilter headerFilter;

    /**
     * Header bounds from the last draw, keyed by adapter position; entries are only added or
     * updated in place, and removed only by invalidateHeaders.
     */
    private final SparseArray<Rect> decorRects = new SparseArray<>();
    /**
     * Reused for header margins on every offset call, so no Rect is allocated per item.
     */
    private final Rect scratchRect = new Rect();

    public StickyHeaderDecoration(StickyRecyclerHeadersAdapter adapter, PositionFilter headerFilter) {
        this(adapter, new LinearLayoutOrientationProvider(), new DimensionCalculator(), headerFilter);
    }

    private StickyHeaderDecoration(StickyRecyclerHeadersAdapter adapter, OrientationProvider layoutInfo,
                                   DimensionCalculator headerMeasurer, PositionFilter headerFilter) {
        // The same layoutInfo instance goes to the renderer and to the header view cache.
        this(adapter, layoutInfo, headerMeasurer, new HeaderRenderer(layoutInfo),
                new HeaderViewCache(adapter, layoutInfo), headerFilter);
    }

    private StickyHeaderDecoration(StickyRecyclerHeadersAdapter adapter, OrientationProvider layoutInfo,
                                   DimensionCalculator headerMeasurer, HeaderRenderer headerDrawer,
                                   HeaderProvider headerViewFactory, PositionFilter headerFilter) {
        // The header view cache built above is also given to the position calculator, so sticky
        // checks measure the same views that get drawn.
        this(adapter, headerDrawer, layoutInfo, headerMeasurer, headerViewFactory,
                new HeaderPositionCalculator(adapter, headerViewFactory, layoutInfo,
                        headerMeasurer), headerFilter);
    }

    private StickyHeaderDecoration(StickyRecyclerHeadersAdapter adapter, HeaderRenderer headerDrawer,
                                   OrientationProvider layoutInfo, DimensionCalculator headerMeasurer,
                                   HeaderProvider headerViewFactory, HeaderPositionCalculator headerPositioner,
                                   PositionFilter headerFilter) {

        this.adapter = adapter;
        this.headerViewFactory = headerViewFactory;
        this.layoutInfo = layoutInfo;
        this.headerDrawer = headerDrawer;
        this.headerMeasurer = headerMeasurer;
        this.headerPositioner = headerPositioner;
        this.headerFilter = headerFilter;
    }

    private void applyOffset(Rect outRect, View headerView, int orientation) {
        headerMeasurer.initMargins(scratchRect, headerView);

        // With a header height of 48 and margins of 4 top and 8 bottom, the item gets a 60 px top
        // offset; only top or left is set, and the other sides keep the zero the superclass sets.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.top = headerView.getHeight() + scratchRect.top + scratchRect.bottom;
        } else {
            outRect.left = headerView.getWidth() + scratchRect.left + scratchRect.right;
        }
    }

    /**
     * Scans keys in ascending order, as SparseArray keeps them, and returns the first header whose
     * rect holds the point and passes the filter, or -1 if none does; where rects overlap, the
     * lower position wins.
     */
    public int findHeaderPosition(int originX, int originY) {
        for (int i = 0; i < decorRects.size(); i++) {
            if (decorRects.get(decorRects.keyAt(i)).contains(originX, originY)) {
                int headerPosition = decorRects.keyAt(i);
                if (headerFilter == null || headerFilter.acceptPosition(headerPosition)) {
                    return headerPosition;
                }
            }
        }
        return -1;
    }

    public View getHeaderView(RecyclerView parent, int position) {
        return headerViewFactory.getHeader(parent, position);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position, such as ones being removed, get no header space.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Only items that start a new section get header space; hasNewHeader is given the
        // reverse-layout flag of the layout manager.
        if (headerPositioner.hasNewHeader(position, layoutInfo.isReverseLayout(parent))) {
            View headerView = getHeaderView(parent, position);
            applyOffset(outRect, headerView, layoutInfo.getOrientation(parent));
        }
    }

    public void invalidateHeaders() {
        // After this, findHeaderPosition returns -1 until the next draw fills the rects again.
        headerViewFactory.invalidate();
        decorRects.clear();
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent,
                           @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        final int childCount = parent.getChildCount();
        // With no children or an empty adapter nothing is drawn and decorRects keeps its old
        // entries.
        if (childCount <= 0 || adapter.getItemCount() <= 0) {
            return;
        }

        View view;
        int position;
        for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
            view = parent.getChildAt(layoutPos);
            position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            final boolean hasStickyHeader = headerPositioner.hasStickyHeader(view,
                    layoutInfo.getOrientation(parent), position);

            // A child gets a header drawn when it holds the sticky header or starts a new section.
            if (hasStickyHeader || headerPositioner.hasNewHeader(position, layoutInfo.isReverseLayout(parent))) {
                View headerView = headerViewFactory.getHeader(parent, position);
                // The Rect for a position is created once and then refilled in place by
                // initHeaderBounds on each draw, so decorRects holds the latest bounds for every
                // position drawn again.
                Rect decorBounds = decorRects.get(position);
                if (decorBounds == null) {
                    decorBounds = new Rect();
                    decorRects.put(position, decorBounds);
                }
                headerPositioner.initHeaderBounds(decorBounds, parent, headerView, view,
                        hasStickyHeader);
                // onDrawOver runs after the children are drawn, so headers appear on top of items.
                headerDrawer.drawHeader(parent, canvas, headerView, decorBounds);
            }
        }
    }
}
