/*
 * Static helpers for view geometry, colours, sizing and text styling, choosing the framework call
 * that suits the running API level. The two rect helpers combine a view's position with its
 * measured size, so they give meaningful bounds only after a measure pass.
 */
package ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

public class ViewUtils2 {


    public static RectF getRectInWindow(View v) {
        int[] pos = new int[2];
        v.getLocationInWindow(pos);
        // Measured size is 0 before the first measure, which gives a zero-area rect at the view's
        // position. For example, a view at (10, 40) measured 100 by 50 gives (10, 40, 110, 90).
        return new RectF(pos[0], pos[1],
                pos[0] + v.getMeasuredWidth(),
                pos[1] + v.getMeasuredHeight());
    }

    public static RectF getRectOnScreen(View v) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        return new RectF(pos[0], pos[1],
                pos[0] + v.getMeasuredWidth(),
                pos[1] + v.getMeasuredHeight());
    }

    public static ViewGroup getRootContainer(View holderView) {
        ViewGroup rootContainer = (ViewGroup) holderView.getRootView();

        // When the root wraps everything in a single FrameLayout, that frame one level down is
        // returned instead; otherwise the root itself is returned.
        if (rootContainer.getChildCount() == 1 && rootContainer.getChildAt(0) instanceof FrameLayout) {
            rootContainer = (ViewGroup) rootContainer.getChildAt(0);
        }
        return rootContainer;
    }

    public static int getColorCompat(Context context, @ColorRes int color) {
        // API 23 and later use Context.getColor; older versions fall back to the Resources call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return context.getColor(color);
        } else {
            return context.getResources().getColor(color);
        }
    }

    public static float dpToPx(float dp) {
        // Uses the system display density rather than a context's; at density 2.0, 16 dp becomes
        // 32 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void setTextAppearanceCompat(TextView textView, int resId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            textView.setTextAppearance(resId);
        } else {
            textView.setTextAppearance(textView.getContext(), resId);
        }
    }

    public static void setViewWidth(View v, float width) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Without existing layout params, new ones are built from the current height, which is 0
        // before layout. The width is truncated, so 120.7 becomes 120.
        if(lp == null)
            lp = new ViewGroup.LayoutParams((int)width, v.getHeight());
        else
            lp.width = (int) width;
        v.setLayoutParams(lp);
    }

    public static void setViewX(View v, int x){
        v.setX(x);
    }

    public static void setViewY(View v,int y){
        v.setY(y);
    }

    public static int gravityToIndex(int gravity) {
        switch (gravity) {
            // Only these exact constants are accepted; combined values such as TOP | START, or
            // Gravity.LEFT, fall to the default and throw. CENTER and BOTTOM both give 1.
            case Gravity.CENTER:
                return 1;
            case Gravity.START:
                return 2;
            case Gravity.END:
                return 0;
            case Gravity.TOP:
                return 3;
            case Gravity.BOTTOM:
                return 1;
            default:
                throw new IllegalArgumentException("Gravity must have be CENTER, START, END, TOP or BOTTOM.");
        }
    }

}
