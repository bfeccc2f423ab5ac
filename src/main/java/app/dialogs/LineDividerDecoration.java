/*
 * Draws a horizontal divider line under each visible child of a RecyclerView, spanning the list's
 * width inside its padding. The divider drawable is picked once, from the current theme, when the
 * decoration is built.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.DrawableIds;
import app.util.ThemeManager;

public class LineDividerDecoration  extends RecyclerView.ItemDecoration{

    private Drawable divider;

    public LineDividerDecoration(Context context) {
        // Theme 0 selects the plain divider and any other value the black one; the choice is fixed
        // here, so a later theme change needs a new decoration.
        if (ThemeManager.currentTheme == 0)
            divider = ContextCompat.getDrawable(context, DrawableIds.divider_line);
        else
            divider = ContextCompat.getDrawable(context, DrawableIds.divider_line_black);

    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            // Get layout params for margin control
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin, e.g. child bottom 200, margin 8,
            // intrinsic height 2 gives a line from 208 to 210; no extra space is reserved for it,
            // and onDrawOver paints it above the children.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
