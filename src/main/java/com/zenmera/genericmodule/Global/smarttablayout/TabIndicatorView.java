/*
 * Draws the selection indicator, an optional overline and underline, and vertical dividers behind
 * or over a row of tab child views. The constructor reads each look from the stl_SmartTabLayout
 * styled attributes, with density-scaled and theme-derived defaults. setScrollPosition then
 * supplies the current position and swipe offset, and each redraw runs drawTabStrip from onDraw or
 * from dispatchDraw, depending on drawDecorationAfterTab. During a swipe, the indicator's two
 * edges and its color are interpolated between the selected child and the next one. Colors come
 * from a per-position colorizer: a custom one if set, otherwise the internal ColorCycle.
 */
package com.zenmera.genericmodule.Global.smarttablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import app.resources.StyleableIds;
import interpolation.EasingMode;

class TabIndicatorView extends LinearLayout {

    private final Paint defaultIndicatorPaint;
    private final Paint decorationPaint;
    private final Paint dividerPaint;
    private final boolean indicatorFollowsText;
    private final boolean indicatorWithoutPadding;
    private final boolean indicatorInFront;
    private final float indicatorCornerRadius;
    private final int indicatorGravity;

    private final float dividerHeightFraction;
    private final ColorCycle defaultColors;
    private final int indicatorWidth;
    private final int indicatorThickness;
    private final int overlineThickness;
    private final int overlineColor;
    private final int underlineThickness;
    private final int underlineColor;
    /**
     * Reused on every draw so that drawing allocates no rectangle; drawIndicator overwrites all
     * four sides each time.
     */
    private final RectF indicatorRect = new RectF();
    private final int dividerThickness;
    private final boolean drawDecorationAfterTab;
    /**
     * Index of the child the indicator starts from; positionOffset is the fraction of the way,
     * from 0 toward 1, to the next child.
     */
    private int selectedPosition;
    private float positionOffset;
    /**
     * When non-null it overrides defaultColors in getColorizer; setIndicatorColors and
     * setDividerColors reset it to null.
     */
    private SmartTabLayout.TabColorizer customTabColorizer;
    private EasingMode tabStripQuickReturnInterpolator;
    private int settledPosition;

    TabIndicatorView(Context context, AttributeSet attrs) {
        super(context);
        // LinearLayout skips onDraw unless this flag is cleared, and onDraw is where the strip is
        // drawn by default.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        // The theme's foreground color is the base for the default overline, underline and divider
        // colors, which keep its red, green and blue but take a fixed lower alpha.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);

        int themeForegroundColor = outValue.data;

        // Defaults are dp values scaled to pixels: at a density of 2 the indicator defaults to 16
        // px, the underline to 4 px and the divider to 2 px. The overline and corner radius
        // default to 0, so they stay off unless set.
        int defaultThickness = (int) (8 * density);
        float defaultCornerRadius = 0 * density;

        int defaultOverlineColor = withAlpha(themeForegroundColor,(byte) 0x26);
        int defaultOverlineThickness = (int) (0 * density);
        int defaultUnderlineColor = withAlpha(themeForegroundColor, (byte) 0x26);
        int defaultUnderlineThickness = (int) (2 * density);
        int defaultDividerColor = withAlpha(themeForegroundColor, (byte) 0x20);
        int defaultDividerThickness = (int) (1 * density);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.stl_SmartTabLayout);
        final boolean indicatorAlwaysInCenter = a.getBoolean(StyleableIds.stl_SmartTabLayout_stl_indicatorAlwaysInCenter, false);
        final boolean indicatorWithoutPadding = a.getBoolean(StyleableIds.stl_SmartTabLayout_stl_indicatorWithoutPadding, false);
        final boolean indicatorInFront = a.getBoolean(StyleableIds.stl_SmartTabLayout_stl_indicatorInFront, false);
        final int indicatorInterpolation = a.getInt(StyleableIds.stl_SmartTabLayout_stl_indicatorInterpolation, 0);
        final int indicatorGravity = a.getInt(StyleableIds.stl_SmartTabLayout_stl_indicatorGravity, 0);
        final int indicatorColor = a.getColor(StyleableIds.stl_SmartTabLayout_stl_indicatorColor, 0xFF33b5e5);
        final int indicatorColorsId = a.getResourceId(StyleableIds.stl_SmartTabLayout_stl_indicatorColors, -1);
        final int indicatorThickness = a.getDimensionPixelSize(StyleableIds.stl_SmartTabLayout_stl_indicatorThickness, defaultThickness);
        // getLayoutDimension accepts either a size or a layout keyword; the default -1 equals
        // MATCH_PARENT, which drawIndicator treats as spanning the whole tab.
        final int indicatorWidth = a.getLayoutDimension(StyleableIds.stl_SmartTabLayout_stl_indicatorWidth, -1);
        final float indicatorCornerRadius = a.getDimension(StyleableIds.stl_SmartTabLayout_stl_indicatorCornerRadius, defaultCornerRadius);
        final int overlineColor = a.getColor(StyleableIds.stl_SmartTabLayout_stl_overlineColor, defaultOverlineColor);
        final int overlineThickness = a.getDimensionPixelSize(StyleableIds.stl_SmartTabLayout_stl_overlineThickness, defaultOverlineThickness);
        final int underlineColor = a.getColor(StyleableIds.stl_SmartTabLayout_stl_underlineColor, defaultUnderlineColor);
        final int underlineThickness = a.getDimensionPixelSize(StyleableIds.stl_SmartTabLayout_stl_underlineThickness, defaultUnderlineThickness);
        final int dividerColor = a.getColor(StyleableIds.stl_SmartTabLayout_stl_dividerColor, defaultDividerColor);
        final int dividerColorsId = a.getResourceId(StyleableIds.stl_SmartTabLayout_stl_dividerColors, -1);
        final int dividerThickness = a.getDimensionPixelSize(StyleableIds.stl_SmartTabLayout_stl_dividerThickness, defaultDividerThickness);
        final boolean drawDecorationAfterTab = a.getBoolean(StyleableIds.stl_SmartTabLayout_stl_drawDecorationAfterTab, false);

        // Every value is read before recycle, because the TypedArray must not be used after it.
        a.recycle();

        // A color array resource, when given, replaces the single color, and ColorCycle then
        // repeats the array across positions.
        final int[] indicatorColors = indicatorColorsId == -1
                ? new int[]{indicatorColor}
                : getResources().getIntArray(indicatorColorsId);

        final int[] dividerColors = dividerColorsId == -1
                ? new int[]{dividerColor}
                : getResources().getIntArray(dividerColorsId);



        // Now decorations
        defaultColors = new ColorCycle();
        defaultColors.setIndicatorColors(indicatorColors);
        defaultColors.setDividerColors(dividerColors);

        this.overlineThickness = overlineThickness;
        this.overlineColor = overlineColor;
        this.underlineThickness = underlineThickness;
        this.underlineColor = underlineColor;
        this.decorationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Indicator for the current selection
        this.indicatorFollowsText = indicatorAlwaysInCenter;
        this.indicatorWithoutPadding = indicatorWithoutPadding;
        this.indicatorInFront = indicatorInFront;
        this.indicatorThickness = indicatorThickness;
        this.indicatorWidth = indicatorWidth;
        this.defaultIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.indicatorCornerRadius = indicatorCornerRadius;
        this.indicatorGravity=indicatorGravity;

        // Vertical separators between the titles
        this.dividerHeightFraction = 0.5f;
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Dividers are drawn as lines, so their thickness is set once here as the paint's stroke
        // width.
        dividerPaint.setStrokeWidth(dividerThickness);
        this.dividerThickness = dividerThickness;
        this.drawDecorationAfterTab = drawDecorationAfterTab;

        // The interpolation attribute's integer picks the easing used to move the indicator edges
        // while swiping; setIndicatorInterpolator can replace it later.
        tabStripQuickReturnInterpolator = EasingMode.forId(indicatorInterpolation);

    }

    /**
     * Mixes each RGB channel as ratio parts color1 plus (1 - ratio) parts color2, then truncates.
     * The alpha of both inputs is dropped, so the result is opaque. For reds of 200 and 0 with a
     * ratio of 0.25, the red channel is 50.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Order matters. With indicatorInFront, the overline and underline are painted first and the
     * indicator covers them; otherwise they are painted after it and cover it. Dividers are always
     * painted last.
     */
    private void drawTabStrip(Canvas canvas) {
        final int height = getHeight();
        final int width = getWidth();
        final int childCount = getChildCount();
        final SmartTabLayout.TabColorizer tabColorizer = getColorizer();
        final int interpolator1;
        int color;

        final boolean isRtl = TabViewUtils.isRtl(this);
        if (this.indicatorInFront) {
            this.drawOverline(canvas, 0, width);
            this.drawUnderline(canvas, 0, width, height);
        }

        if (childCount > 0) {
            // selectedStrip ends up as the left edge passed to drawIndicator and selectedLeft as
            // the right edge, both taken from TabViewUtils with or without the child's padding.
            View selectedTitle = this.getChildAt(this.selectedPosition);
            int selectedStrip = TabViewUtils.getViewStart(selectedTitle, indicatorWithoutPadding);
            int selectedLeft = TabViewUtils.getViewEnd(selectedTitle, indicatorWithoutPadding);
            // In RTL the two values trade places, so the value from getViewEnd becomes the first
            // edge passed to drawIndicator.
            if (isRtl) {
                interpolator1 = selectedLeft;
                selectedLeft = selectedStrip;
                selectedStrip = interpolator1;
            }

            color = tabColorizer.getIndicatorColor(this.selectedPosition);
            float gradient = (float) this.indicatorThickness;
            // Interpolation only happens mid-swipe when a next child exists; at offset 0, or on
            // the last child, the indicator sits exactly on the selected child.
            if (this.positionOffset > 0.0f && this.selectedPosition < this.getChildCount() - 1) {
                int iconRect = tabColorizer.getIndicatorColor(this.selectedPosition + 1);
                // The blend gives the next child's color the weight positionOffset: at an offset
                // of 0.25 the result is a quarter next color and three quarters current color.
                if (color != iconRect) {
                    color = blendColors(iconRect, color, this.positionOffset);
                }
                // Each edge uses its own easing curve, so the two edges can move at different
                // rates. For example, with the edge at 100, the next child's edge at 300 and
                // accelerate returning 0.25, the new edge is 300 * 0.25 + 100 * 0.75 = 150.
                float curDrawX = this.tabStripQuickReturnInterpolator.accelerate(this.positionOffset);
                float nextTitleLeft = this.tabStripQuickReturnInterpolator.decelerate(this.positionOffset);
                View nextTitle = this.getChildAt(this.selectedPosition + 1);
                int nextTitleRight = TabViewUtils.getViewStart(nextTitle, this.indicatorWithoutPadding);
                int nextTitleLength = TabViewUtils.getViewEnd(nextTitle, this.indicatorWithoutPadding);
                // In RTL, the next child's start and end feed the opposite edges, matching the
                // swap above.
                if (isRtl) {
                    selectedLeft = (int) ((float) nextTitleRight * curDrawX + (1.0F - curDrawX) * (float) selectedLeft);
                    selectedStrip = (int) ((float) nextTitleLength * nextTitleLeft + (1.0F - nextTitleLeft) * (float) selectedStrip);
                }
                else {
                    selectedStrip = (int) ((float) nextTitleRight * curDrawX + (1.0F - curDrawX) * (float) selectedStrip);
                    selectedLeft = (int) ((float) nextTitleLength * nextTitleLeft + (1.0F - nextTitleLeft) * (float) selectedLeft);
                }
            }

            // gradient carries the configured thickness as a float and becomes the indicator's
            // height.
            this.drawIndicator(canvas, selectedStrip, selectedLeft, height, gradient, color);

        }

        if (!this.indicatorInFront) {
            this.drawOverline(canvas, 0, width);
            this.drawUnderline(canvas, 0, this.getWidth(), height);
        }

        this.drawDividers(canvas, height, childCount);
    }

    private void drawIndicator(Canvas canvas, int indicatorLeft, int indicatorRight, int height, float indicatorThickness, int indicatorColor) {
        // A thickness of 0 or less, or a width of 0, draws no indicator at all.
        if (this.indicatorThickness > 0 && indicatorWidth != 0) {
            final float indicatorY;

            // Indicator gravity:
            switch (this.indicatorGravity) {
                case 1: // top
                    indicatorY = this.indicatorThickness / 2.0f;
                    break;
                case 2: // center
                    indicatorY = height / 2.0f;
                    break;
                default: // bottom
                    indicatorY = height - (this.indicatorThickness / 2.0f);
            }
            // Top and bottom sit half the thickness either side of the gravity line. With bottom
            // gravity, a thickness of 8 and a height of 48, the line is at 44 and the indicator
            // spans 40 to 48.
            float indicatorTop = indicatorY - indicatorThickness / 2;
            float indicatorBottom = indicatorY + indicatorThickness / 2;

            this.defaultIndicatorPaint.setColor(indicatorColor);

            int indicatorWidth = this.indicatorWidth;
            // A width of -1 fills the span between the two edges; any other width is centered in
            // that span. For edges at 100 and 300 with a width of 120, the inset is (200 - 120) /
            // 2 = 40, giving 140 to 260.
            if (indicatorWidth == -1) {
                this.indicatorRect.set(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom);
            } else {
                float indicatorInset = (Math.abs(indicatorLeft - indicatorRight) - indicatorWidth) / 2f;
                this.indicatorRect.set(indicatorLeft + indicatorInset, indicatorTop, indicatorRight - indicatorInset, indicatorBottom);
            }
            float radius = this.indicatorCornerRadius;
            // A positive radius rounds the x and y of every corner equally; otherwise a plain
            // rectangle is drawn.
            if (radius > 0f) {
                canvas.drawRoundRect(indicatorRect, // rect
                        radius, radius, // radius x, y
                        defaultIndicatorPaint);
            } else {
                canvas.drawRect(indicatorRect, defaultIndicatorPaint);
            }
        }
    }

    private void drawOverline(Canvas canvas, int left, int right) {
        // A thickness of zero or less, which is the overline's default, skips the overline.
        if (this.overlineThickness <= 0) {
            return;
        }
        this.decorationPaint.setColor(this.overlineColor);
        canvas.drawRect((float) left, 0.0F, (float) right, (float) this.overlineThickness, this.decorationPaint);
    }

    private void drawDividers(Canvas canvas, int height, int tabCount) {
        if (this.dividerThickness <= 0) {
            return;
        }
        // The fixed fraction 0.5 is clamped to 0..1 and the divider is centered vertically: on a
        // height of 48, each divider is 24 px tall and runs from 12 to 36.
        int dividerHeightPx = (int) (Math.min(Math.max(0.0f, this.dividerHeightFraction), 1.0f) * (float) height);
        SmartTabLayout.TabColorizer tabColorizer = this.getColorizer();
        int dividerTop = (height - dividerHeightPx) / 2;
        int dividerBottom = dividerTop + dividerHeightPx;
        boolean rtl = TabViewUtils.isRtl(this);
        // Only tabCount - 1 dividers are drawn, one after each child except the last, and each
        // takes its color from the colorizer by index.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = getChildAt(i);
            int viewLeft = TabViewUtils.getViewLeft(tab);
            int viewWidth = TabViewUtils.getViewWidth(tab);
            // The x position is the child's left plus its width in LTR, or minus its width in RTL,
            // as reported by TabViewUtils.
            int position = rtl ? viewLeft - viewWidth : viewLeft + viewWidth;
            this.dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine((float) position, (float) dividerTop, (float) position, (float) dividerBottom, this.dividerPaint);
        }
    }

    private void drawUnderline(Canvas canvas, int left, int right, int height) {
        // The underline lies along the bottom edge, from height minus its thickness down to
        // height.
        if (this.underlineThickness <= 0) {
            return;
        }
        this.decorationPaint.setColor(this.underlineColor);
        canvas.drawRect((float) left, (float) (height - this.underlineThickness), (float) right, (float) height, this.decorationPaint);
    }

    /**
     * Keeps the color's red, green and blue and replaces its alpha; the alpha values passed here
     * are below 0x80, so the byte stays positive when widened to int.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb((int) alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * ViewGroup calls onDraw before dispatchDraw paints the children, so this path paints the
     * strip over the tab views when drawDecorationAfterTab is set.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.drawDecorationAfterTab) {
            this.drawTabStrip(canvas);
        }
    }

    /**
     * Every draw path reads colors through this method, so a newly set custom colorizer takes
     * effect on the next redraw.
     */
    SmartTabLayout.TabColorizer getColorizer() {
        return this.customTabColorizer != null ? this.customTabColorizer : this.defaultColors;
    }

    /**
     * Returns the stl_indicatorAlwaysInCenter value read at construction; nothing in this class
     * changes it.
     */
    boolean isIndicatorAlwaysInCenter() {
        return this.indicatorFollowsText;
    }

    /**
     * Stores the position and swipe offset and requests a redraw, which recomputes the indicator's
     * edges and color in drawTabStrip.
     */
    void setScrollPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        if (positionOffset == 0.0F && this.settledPosition != position) {
            this.settledPosition = position;
        }

        this.invalidate();
    }

    void setCustomTabColorizer(SmartTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        this.invalidate();
    }

    /**
     * Setting plain colors drops any custom colorizer, so the internal cycle applies again to both
     * the indicator and the dividers.
     */
    void setDividerColors(int... colors) {
        this.customTabColorizer = null;
        this.defaultColors.setDividerColors(colors);
        this.invalidate();
    }

    void setIndicatorInterpolator(EasingMode interpolator) {
        this.tabStripQuickReturnInterpolator = interpolator;
        this.invalidate();
    }

    /**
     * Like setDividerColors, this clears the custom colorizer before storing the new cycle.
     */
    void setIndicatorColors(int... colors) {
        this.customTabColorizer = null;
        this.defaultColors.setIndicatorColors(colors);
        this.invalidate();
    }

    /**
     * Default path: the strip is painted here, underneath the child views that dispatchDraw paints
     * afterward.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!this.drawDecorationAfterTab) {
            this.drawTabStrip(canvas);
        }

    }

    /**
     * Repeats its color arrays by position modulo their length: with three colors, position 5 uses
     * index 2. Each array must hold at least one color, because an empty array makes the modulo
     * divide by zero.
     */
    private static class ColorCycle implements SmartTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            return this.indicatorColors[position % this.indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return this.dividerColors[position % this.dividerColors.length];
        }

        /**
         * Stores the array reference as given, so later changes to that array change the colors
         * drawn.
         */
        void setDividerColors(int... colors) {
            this.dividerColors = colors;
        }

        void setIndicatorColors(int... colors) {
            this.indicatorColors = colors;
        }
    }
}
