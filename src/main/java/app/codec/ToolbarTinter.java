/*
 * Tints the toolbar's navigation icon with a color and installs the tinted drawable as the action
 * bar's up indicator. Any exception, including one from a null toolbar, is logged and swallowed.
 */
package app.codec;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.InflateException;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.util.ExceptionLogger;

public class ToolbarTinter {
    public static void tintNavigationIcon(int color, Activity context, ActionBar actionBar, Toolbar toolbar) {
        try {
            Drawable upArrow = toolbar.getNavigationIcon();
            if (upArrow != null) {
                // SRC_ATOP keeps the icon's alpha and replaces its color, so the arrow keeps its
                // shape.
                upArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }

            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(upArrow);
            }
        } catch (NullPointerException | Resources.NotFoundException | InflateException e) {
           ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }
}
