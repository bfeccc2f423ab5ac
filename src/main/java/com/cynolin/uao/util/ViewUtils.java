/*
 * Static helpers that need no screen state: toasts go through the module's stored context, and the
 * keyboard is hidden using the window token of a given view.
 */
package com.cynolin.uao.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cynolin.uao.DIY;

/**
 * Toasts and the soft keyboard, for screens and view models of the account-opening flow.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void showToast(String message) {
        Toast.makeText(DIY.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Context context, View view) {
        // A null context or view is ignored rather than treated as an error.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
