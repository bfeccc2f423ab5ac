/*
 * A Toolbar that stretches its action menu to the full toolbar width, so the menu items are laid
 * out across the whole bar instead of being packed at the end.
 */
package com.zenmera.androidsharemobile.Global;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

public class SplitToolbar extends Toolbar {
    public SplitToolbar(@NonNull Context context) {
        super(context);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (child instanceof ActionMenuView) {
            // The width is changed on the params object passed in, before the superclass adds the
            // child with it; every other kind of child is added unchanged.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        super.addView(child, params);
    }

    public SplitToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SplitToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
