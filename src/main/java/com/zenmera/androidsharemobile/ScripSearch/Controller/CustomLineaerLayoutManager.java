/*
 * A LinearLayoutManager that logs an IndexOutOfBoundsException thrown during child layout instead
 * of letting it propagate. Both constructors pass their arguments through unchanged.
 */
package com.zenmera.androidsharemobile.ScripSearch.Controller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ExceptionLogger;

public class CustomLineaerLayoutManager extends LinearLayoutManager {

    public CustomLineaerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomLineaerLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; any other exception still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            ExceptionLogger.logException(e);
        }
    }
}
