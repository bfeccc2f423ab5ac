/*
 * Shows a text bubble next to an anchor view. The Builder collects the settings into fields, and
 * show() reads them to build a TextView with a rounded background and put it into a new
 * PopupWindow. The bubble is measured before showing so that its offset from the anchor can be
 * computed for the chosen gravity. Each instance holds at most one window: show() dismisses the
 * previous one first.
 */
package com.zenmera.genericmodule.Utils.tooltippopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small text bubble shown next to an anchor view, built with Builder and shown in a
 * PopupWindow above, below or beside the anchor according to its gravity.
 */
public class TooltipPopup {
    private final Builder b;
    private PopupWindow window;

    private TooltipPopup(Builder builder) {
        this.b = builder;
    }

    public void show() {
        // Nothing is shown when there is no anchor or when it is not attached to a window.
        if (b.anchor == null || b.anchor.getWindowToken() == null && !b.anchor.isAttachedToWindow())
            return;
        Context c = b.context;
        TextView tv = new TextView(c);
        tv.setText(b.text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.textSize);
        tv.setTextColor(b.textColor);
        tv.setGravity(b.textGravity);
        // Padding and the maximum sizes are in pixels; the text size is in sp.
        tv.setPadding(b.padStart, b.padVertical, b.padEnd, b.padVertical);
        if (b.maxWidth > 0) tv.setMaxWidth(b.maxWidth);
        if (b.maxHeight > 0) tv.setMaxHeight(b.maxHeight);
        // A background resource, when set, replaces the colour and the corner radius.
        if (b.backgroundRes != 0) {
            tv.setBackgroundResource(b.backgroundRes);
        } else {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(b.backgroundColor);
            bg.setCornerRadius(b.cornerRadius);
            tv.setBackground(bg);
        }
        // Any bubble this instance already shows is closed, so only one is open at a time.
        dismiss();
        window = new PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, b.focusable);
        window.setOutsideTouchable(b.dismissOutside);
        if (b.dismissInside)
            tv.setOnClickListener(v -> dismiss());
        // The bubble is measured before it is shown so that its size can be used in the offsets
        // below.
        tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = tv.getMeasuredWidth(), h = tv.getMeasuredHeight();
        int aw = b.anchor.getWidth(), ah = b.anchor.getHeight(), m = (int) b.margin;
        // showAsDropDown puts the popup's top left at the anchor's bottom left, so this centres
        // the bubble below the anchor: aw 100, w 60 gives x 20. Only the exact gravity values
        // match below; a combined value such as TOP|CENTER falls to the default, below the anchor.
        int x = (aw - w) / 2, y = m;
        switch (b.gravity) {
            // Above: moved up by the anchor height, the bubble height and the margin.
            case Gravity.TOP: y = -(ah + h + m); break;
            // To the side: moved up by half of (ah + h), which lines the bubble's centre up with
            // the anchor's centre.
            case Gravity.START: case Gravity.LEFT: x = -(w + m); y = -(ah + h) / 2; break;
            case Gravity.END: case Gravity.RIGHT: x = aw + m; y = -(ah + h) / 2; break;
            default: break;
        }
        try {
            window.showAsDropDown(b.anchor, x, y);
        } catch (RuntimeException ex) {
            window = null;
        }
    }

    public void dismiss() {
        if (window != null && window.isShowing())
            window.dismiss();
        // Cleared even when the window was no longer showing.
        window = null;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private CharSequence text = "";
        private float textSize = 12f;
        private int textColor = Color.WHITE;
        private int backgroundColor = Color.DKGRAY;
        private int backgroundRes;
        private int gravity = Gravity.BOTTOM;
        private int textGravity = Gravity.START;
        private float cornerRadius = 8f;
        /**
         * Gap in pixels between the anchor and the bubble; it is cut to an int when used.
         */
        private float margin;
        private int padStart = 16, padEnd = 16, padVertical = 12;
        private int maxWidth, maxHeight;
        private boolean showArrow = true, focusable, dismissInside = true, dismissOutside = true;
        private float arrowWidth, arrowHeight, arrowPosition, anchorX;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View v) { anchor = v; return this; }
        /**
         * Null text becomes empty.
         */
        public Builder text(CharSequence t) { text = t == null ? "" : t; return this; }
        public Builder textSize(float s) { textSize = s; return this; }
        public Builder textColor(int c) { textColor = c; return this; }
        public Builder background(int res) { backgroundRes = res; return this; }
        public Builder backgroundColor(int c) { backgroundColor = c; return this; }
        public Builder gravity(int g) { gravity = g; return this; }
        public Builder textGravity(int g) { textGravity = g; return this; }
        public Builder cornerRadius(float r) { cornerRadius = r; return this; }
        public Builder margin(float m) { margin = m; return this; }
        /**
         * Sets the start and end padding to the same value.
         */
        public Builder paddingHorizontal(int p) { padStart = p; padEnd = p; return this; }
        public Builder paddingVertical(int p) { padVertical = p; return this; }
        public Builder setPaddingStart(int p) { padStart = p; return this; }
        public Builder setPaddingEnd(int p) { padEnd = p; return this; }
        public Builder setMaxWidth(int w) { maxWidth = w; return this; }
        public Builder setMaxHeight(int h) { maxHeight = h; return this; }
        public Builder showArrow(boolean s) { showArrow = s; return this; }
        public Builder arrowWidth(float w) { arrowWidth = w; return this; }
        public Builder arrowHeight(float h) { arrowHeight = h; return this; }
        public Builder arrowPosition(float p) { arrowPosition = p; return this; }
        public Builder anchorX(float x) { anchorX = x; return this; }
        public Builder setFocusable(boolean f) { focusable = f; return this; }
        public Builder dismissOnInsideTouch(boolean d) { dismissInside = d; return this; }
        public Builder dismissOnOutsideTouch(boolean d) { dismissOutside = d; return this; }

        public TooltipPopup build() {
            return new TooltipPopup(this);
        }
    }
}
