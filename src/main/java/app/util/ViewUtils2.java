/*
 * Static UI helpers: US-locale number formatting, dp-to-pixel conversion, swipe-refresh gating,
 * tab fonts, a colour picked by comparing two values, and keyboard and toolbar-title control.
 * Three static fields carry state across calls. setTitleSpaced updates currentTitle and
 * previousTitle. showKeyboardDelayed sets softInputShown and hideKeyboard clears it, so the
 * delayed toggle does not close a keyboard it already opened.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.Locale;

import app.codec.AppConfig;
import app.resources.ColorResources;
import app.resources2.AttrResources2;
import app.resources.ViewIds;

public class ViewUtils2 {

    private static String currentTitle = "";
    /**
     * True after showKeyboardDelayed has toggled the keyboard, until hideKeyboard runs; it does
     * not follow keyboard changes made anywhere else.
     */
    private static boolean softInputShown;
    private static String previousTitle = "";

    public static void updateSwipeRefresh(AbsListView absListView, SwipeRefreshLayout swipeRefreshLayout) {
        // getChildAt(0) is the first visible row, so pulling to refresh is allowed only when that
        // row's top edge sits at the list top.
        if (absListView != null && absListView.getChildAt(0) != null && absListView.getChildAt(0).getTop() == 0) {
            swipeRefreshLayout.setEnabled(true);
        } else if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    public static int dpToPx(Resources resources, int dp) {
        // Truncates toward zero: 3 dp at density 1.75 is 5.25 and returns 5.
        return (int) (((float) dp) * resources.getDisplayMetrics().density);
    }

    public static Float abs(float value) {
        return Math.abs(value);
    }

    public static String getPreviousTitle() {
        return previousTitle;
    }

    public static String getCurrentTitle() {
        return currentTitle;
    }

    public static String formatDouble(double value, int decimals) {
        if (Double.isNaN(value)) {
            value = 0.0d;
        }
        // Locale.US keeps '.' as the decimal separator: formatDouble(3.14159, 2) gives "3.14" and
        // NaN gives "0.00". decimals must not be negative, or the pattern is invalid and
        // String.format throws.
        return String.format(Locale.US, "%." + decimals + "f", new Object[]{Double.valueOf(value)});
    }

    public static String formatFloat(float value, int decimals) {
        if (Double.isNaN((double) value)) {
            value = 0.0f;
        }
        return String.format(Locale.US, "%." + decimals + "f", new Object[]{Float.valueOf(value)});
    }

    public static String formatString(String value, int decimals) {
        String text;
        // Null or empty input is treated as "0", so with 2 decimals the result is "0.00".
        if (TextUtils.isEmpty(value)) {
            text = "0";
        } else {
            text = value;
        }
        try {
            float parseFloat = Float.parseFloat(text);
            if (Double.isNaN((double) parseFloat)) {
                parseFloat = 0.0f;
            }
            return String.format(Locale.US, "%." + decimals + "f", new Object[]{Float.valueOf(parseFloat)});
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
            // Text that is not a number, such as "abc", comes back unchanged.
            return text;
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus == null) {
                // When nothing has focus, a throwaway view is used so that getWindowToken has an
                // object to be called on.
                currentFocus = new View(activity);
            }
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            // Cleared so that the next showKeyboardDelayed call toggles the keyboard again.
            softInputShown = false;
        }
    }

    public static void applyTabFont(TabLayout tabLayout, Activity activity) {
        // Assumes the first child of the TabLayout holds one ViewGroup per tab. Each TextView
        // found directly in a tab gets the Roboto asset font.
        ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            ViewGroup tabView = (ViewGroup) viewGroup.getChildAt(i);
            int childCount = tabView.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View childAt = tabView.getChildAt(j);
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setTypeface(
                            Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
                }
            }
        }
    }

    public static int setChangeColor(Context context, TextView textView, float value, float reference) {
        int color;
        // A reference at or below zero, a value of zero, or equal values give aluminium. A value
        // above the reference is red and a value below it is the theme green: with reference 100,
        // 105 is red and 95 is green.
        if (reference <= 0.0f) {
            color = ResourcesCompat.getColor(context.getResources(), ColorResources.aluminium, null);
        } else if (((double) value) == 0.0d) {
            color = ResourcesCompat.getColor(context.getResources(), ColorResources.aluminium, null);
        } else if (value > reference) {
            color = context.getResources().getColor(ColorResources.red);
        } else if (value < reference) {
            color = AppConfig.getInstance().getThemeColor(context, AttrResources2.feedGreenStyle);
        } else if (value == reference) {
            color = ResourcesCompat.getColor(context.getResources(), ColorResources.aluminium, null);
        } else {
            // Reached only when a NaN makes every comparison above false, and the colour becomes
            // 0.
            color = 0;
        }
        if (textView != null) {
            textView.setTextColor(color);
        }
        return color;
    }

    public static String setTitleSpaced(String title, Toolbar toolbar) {
        // The old title moves to previousTitle before the new one is stored, so getPreviousTitle
        // returns the title from one call earlier. title must not be null.
        previousTitle = currentTitle;
        currentTitle = title;
        // Puts a non-breaking space between every two characters
        StringBuilder sb = new StringBuilder();
        int length = title.length();
        int i = 0;
        while (i < length) {
            char charAt = title.charAt(i);
            sb.append(charAt);
            i++;
            // No separator follows the last character, so "ABC" gets two separators and an empty
            // title gives an empty string.
            if (i < length) {
                sb.append("\u00a0");
            }
        }
        // The toolbar must contain a TextView with the id ViewIds.titleText.
        if (toolbar != null) {
            ((TextView) toolbar.findViewById(ViewIds.titleText)).setText(sb.toString());
        }
        return sb.toString();
    }

    public static void showKeyboardDelayed(final Activity activity) {
        // The Handler binds to the calling thread's Looper, so the caller needs a thread that has
        // one, such as the main thread. The toggle runs about 10 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) activity.getSystemService("input_method");
                if (!softInputShown) {
                    if (inputMethodManager != null) {
                        // Flag 1 is InputMethodManager.SHOW_IMPLICIT. toggleSoftInput would hide a
                        // keyboard that is already open, so the softInputShown check keeps repeat
                        // calls from closing it.
                        inputMethodManager.toggleSoftInput(1, 0);
                    }
                    softInputShown = true;
                }
            }
        }, 10);
    }
}
