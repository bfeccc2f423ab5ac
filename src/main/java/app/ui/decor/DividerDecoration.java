/*
 * Draws an item view onto a RecyclerView canvas at a given offset. drawItem brackets its work in
 * save and restore, so the optional clip and the translation never affect later drawing on the
 * same canvas. The clip rectangle is a single reused Rect that computeClipBounds refills on each
 * call.
 */
package app.ui.decor;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator;
import com.timehop.stickyheadersrecyclerview.util.OrientationProvider;

/**
 * Draws an item view shifted to its offset, clipped to the list's padded area when the layout
 * manager's getClipToPadding() returns true.
 */
public class DividerDecoration {
    private final Rect clipBounds;
    private final OrientationProvider layoutDirection;
    private final DimensionCalculator offsetCalculator;

    public DividerDecoration(OrientationProvider layoutDirection) {
        this(layoutDirection, new DimensionCalculator());
    }

    private DividerDecoration(OrientationProvider layoutDirection, DimensionCalculator offsetCalculator) {
        this.clipBounds = new Rect();
        this.layoutDirection = layoutDirection;
        this.offsetCalculator = offsetCalculator;
    }

    // Clip area is the padded RecyclerView minus the item's margin on the trailing side.
    private void computeClipBounds(Rect rect, RecyclerView recyclerView, View view) {
        // initMargins loads the view's margins into rect; only rect.right or rect.bottom is read
        // before set overwrites all four sides.
        this.offsetCalculator.initMargins(rect, view);
        // When getOrientation returns 1, the right edge is trimmed by the right margin, otherwise
        // the bottom edge by the bottom margin; with width 400, right padding 16 and right margin
        // 8, the right edge is 400 - 16 - 8 = 376.
        if (this.layoutDirection.getOrientation(recyclerView) == 1) {
            rect.set(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), (recyclerView.getWidth() - recyclerView.getPaddingRight()) - rect.right, recyclerView.getHeight() - recyclerView.getPaddingBottom());
        } else {
            rect.set(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getWidth() - recyclerView.getPaddingRight(), (recyclerView.getHeight() - recyclerView.getPaddingBottom()) - rect.bottom);
        }
    }

    public void drawItem(RecyclerView recyclerView, Canvas canvas, View view, Rect rect) {
        canvas.save();
        if (recyclerView.getLayoutManager().getClipToPadding()) {
            computeClipBounds(this.clipBounds, recyclerView, view);
            // Clipping before translating keeps the clip in RecyclerView coordinates rather than
            // the item's.
            canvas.clipRect(this.clipBounds);
        }
        // After translating, the view draws from its own origin, so rect.left and rect.top become
        // its top-left corner on the canvas.
        canvas.translate(rect.left, rect.top);
        view.draw(canvas);
        canvas.restore();
    }
}
