package com.cynolin.uao.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A column of check boxes, one per key of a name-to-checked map. Ticking a box writes its state
 * back into the same map, so the owner reads the choice from the map it handed in.
 */
public class GroupCustomCheckbox extends LinearLayout {

    public GroupCustomCheckbox(Context context) {
        this(context, null);
    }

    public GroupCustomCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Replaces the boxes with one per entry of items, ticked as the entry says. */
    public void resetItem(LinkedHashMap<String, Boolean> items) {
        removeAllViews();
        for (Map.Entry<String, Boolean> entry : items.entrySet()) {
            CheckBox box = new CheckBox(getContext());
            box.setText(entry.getKey());
            box.setChecked(Boolean.TRUE.equals(entry.getValue()));
            box.setOnCheckedChangeListener((button, checked) -> items.put(entry.getKey(), checked));
            addView(box);
        }
    }
}
