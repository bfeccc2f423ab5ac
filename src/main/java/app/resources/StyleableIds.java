/*
 * Re-exports styleable data from the generated R class: four attribute arrays, for
 * CustomTabLayout, MaterialProgressBar, SettingsToggle and stl_SmartTabLayout, plus index
 * constants for the first, second and fourth. A view's constructor passes an array to
 * obtainStyledAttributes, then reads each attribute from the resulting TypedArray at the matching
 * index. An array and its own indices must therefore be used together.
 */
package app.resources;

import com.zenmera.androidsharemobile.R;

/**
 * Styleable attribute sets and their indices, read from the generated R.
 */
public final class StyleableIds {

    /**
     * The field refers to the same int[] object as R.styleable.CustomTabLayout, not a copy. It
     * lists attribute ids in the order that the index constants below point into.
     */
    public static final int[] CustomTabLayout = R.styleable.CustomTabLayout;
    /**
     * Each index is a position within its own group's array. CustomTabLayout_borderColorSelected
     * only has meaning for a TypedArray obtained with CustomTabLayout; with another group's
     * TypedArray it reads an unrelated attribute.
     */
    public static final int CustomTabLayout_borderColorSelected = R.styleable.CustomTabLayout_borderColorSelected;
    public static final int CustomTabLayout_borderColorUnselected = R.styleable.CustomTabLayout_borderColorUnselected;
    public static final int CustomTabLayout_tabSelectedColor = R.styleable.CustomTabLayout_tabSelectedColor;
    public static final int CustomTabLayout_titleColor = R.styleable.CustomTabLayout_titleColor;
    public static final int CustomTabLayout_titleTextSize = R.styleable.CustomTabLayout_titleTextSize;
    /**
     * The three MaterialProgressBar_ indices that follow point into this array, not into
     * CustomTabLayout's.
     */
    public static final int[] MaterialProgressBar = R.styleable.MaterialProgressBar;
    public static final int MaterialProgressBar_backgroundColour = R.styleable.MaterialProgressBar_backgroundColour;
    public static final int MaterialProgressBar_duration = R.styleable.MaterialProgressBar_duration;
    public static final int MaterialProgressBar_progressColour = R.styleable.MaterialProgressBar_progressColour;
    public static final int[] SettingsToggle = R.styleable.SettingsToggle;
    public static final int[] stl_SmartTabLayout = R.styleable.stl_SmartTabLayout;
    /**
     * stl_dividerColor and stl_dividerColors are separate attributes with separate indices, as are
     * stl_indicatorColor and stl_indicatorColors.
     */
    public static final int stl_SmartTabLayout_stl_dividerColor = R.styleable.stl_SmartTabLayout_stl_dividerColor;
    public static final int stl_SmartTabLayout_stl_dividerColors = R.styleable.stl_SmartTabLayout_stl_dividerColors;
    public static final int stl_SmartTabLayout_stl_dividerThickness = R.styleable.stl_SmartTabLayout_stl_dividerThickness;
    public static final int stl_SmartTabLayout_stl_drawDecorationAfterTab = R.styleable.stl_SmartTabLayout_stl_drawDecorationAfterTab;
    public static final int stl_SmartTabLayout_stl_indicatorAlwaysInCenter = R.styleable.stl_SmartTabLayout_stl_indicatorAlwaysInCenter;
    public static final int stl_SmartTabLayout_stl_indicatorColor = R.styleable.stl_SmartTabLayout_stl_indicatorColor;
    public static final int stl_SmartTabLayout_stl_indicatorColors = R.styleable.stl_SmartTabLayout_stl_indicatorColors;
    public static final int stl_SmartTabLayout_stl_indicatorCornerRadius = R.styleable.stl_SmartTabLayout_stl_indicatorCornerRadius;
    public static final int stl_SmartTabLayout_stl_indicatorGravity = R.styleable.stl_SmartTabLayout_stl_indicatorGravity;
    public static final int stl_SmartTabLayout_stl_indicatorInFront = R.styleable.stl_SmartTabLayout_stl_indicatorInFront;
    public static final int stl_SmartTabLayout_stl_indicatorInterpolation = R.styleable.stl_SmartTabLayout_stl_indicatorInterpolation;
    public static final int stl_SmartTabLayout_stl_indicatorThickness = R.styleable.stl_SmartTabLayout_stl_indicatorThickness;
    public static final int stl_SmartTabLayout_stl_indicatorWidth = R.styleable.stl_SmartTabLayout_stl_indicatorWidth;
    public static final int stl_SmartTabLayout_stl_indicatorWithoutPadding = R.styleable.stl_SmartTabLayout_stl_indicatorWithoutPadding;
    public static final int stl_SmartTabLayout_stl_overlineColor = R.styleable.stl_SmartTabLayout_stl_overlineColor;
    public static final int stl_SmartTabLayout_stl_overlineThickness = R.styleable.stl_SmartTabLayout_stl_overlineThickness;
    public static final int stl_SmartTabLayout_stl_underlineColor = R.styleable.stl_SmartTabLayout_stl_underlineColor;
    public static final int stl_SmartTabLayout_stl_underlineThickness = R.styleable.stl_SmartTabLayout_stl_underlineThickness;

    /**
     * The class holds only static fields, and the private constructor stops any instance from
     * being made.
     */
    private StyleableIds() {
    }
}
