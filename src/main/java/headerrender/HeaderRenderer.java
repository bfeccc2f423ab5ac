package headerrender;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import orientation.OrientationProvider;

/**
 * Draws a header view at given bounds over a list, inside the list's padding when the list clips
 * to it.
 */
public class HeaderRenderer {

    private final OrientationProvider orientationProvider;

    public HeaderRenderer(OrientationProvider orientationProvider) {
        this.orientationProvider = orientationProvider;
    }

    public void drawHeader(RecyclerView recyclerView, Canvas canvas, View header, Rect bounds) {
        canvas.save();
        if (recyclerView.getClipToPadding()) {
            canvas.clipRect(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getWidth() - recyclerView.getPaddingRight(),
                    recyclerView.getHeight() - recyclerView.getPaddingBottom());
        }
        canvas.translate(bounds.left, bounds.top);
        header.draw(canvas);
        canvas.restore();
    }

    public OrientationProvider getOrientationProvider() {
        return orientationProvider;
    }
}
