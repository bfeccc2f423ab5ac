/*
 * Wraps a bound bubble layout in a focusable, full-width PopupWindow. setTitle and setMessage fill
 * it from string resources, setGravity picks which arrow shows and where showToolTip places the
 * bubble, and the cross and the button both only dismiss it. Gravity is read at show time, so set
 * it before calling showToolTip.
 */
package com.cynolin.uao.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cynolin.uao.databinding.BottomTooltipLayoutBinding;

/**
 * An explanation bubble shown next to a "what's this" icon, closed by its cross or "Got it".
 */
public class TooltipWindow {
    /** Show the bubble under the anchor, its arrow pointing up. */
    public static final int GRAVITY_BELOW = 0;

    private final Context context;
    private final PopupWindow popup;
    private final BottomTooltipLayoutBinding binding;
    private int gravity = GRAVITY_BELOW;

    public TooltipWindow(Context context) {
        this.context = context;
        binding = BottomTooltipLayoutBinding.inflate(LayoutInflater.from(context));
        binding.setToolTip(this);
        // Focusable, with a transparent background and outside touches allowed, so a tap outside
        // or the back key closes it.
        popup = new PopupWindow(binding.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        binding.cancelIcon.setOnClickListener(v -> dismiss());
        binding.gotitBut.setOnClickListener(v -> dismiss());
    }

    /**
     * Both setters take string resource ids, not text.
     */
    public void setTitle(int title) {
        binding.title.setText(context.getString(title));
    }

    public void setMessage(int message) {
        binding.messageText.setText(context.getString(message));
    }

    /** GRAVITY_BELOW puts the bubble under the anchor; any other value above it. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        binding.tooltipNavUp.setVisibility(gravity == GRAVITY_BELOW ? View.VISIBLE : View.GONE);
        binding.tooltipNavDown.setVisibility(gravity == GRAVITY_BELOW ? View.GONE : View.VISIBLE);
    }

    public boolean isTooltipShown() {
        return popup.isShowing();
    }

    public void showToolTip(View anchor) {
        if (gravity == GRAVITY_BELOW) {
            popup.showAsDropDown(anchor);
        } else {
            // The bubble is measured before it is shown to learn its height: with an anchor height
            // of 48 and a bubble height of 200 the offset is -248, which lifts the bubble from the
            // anchor's bottom so it ends at the anchor's top.
            View content = binding.getRoot();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popup.showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
        }
    }

    public void dismiss() {
        popup.dismiss();
    }
}
