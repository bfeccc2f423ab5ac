/*
 * Re-exports twelve theme attribute ids from the generated R class under their own names, with a
 * private constructor so the class is never instantiated.
 */
package app.resources2;

import com.zenmera.androidsharemobile.R;

/**
 * Theme attribute ids (colours that the current theme sets), read from the generated R.
 */
public final class AttrResources2 {

    /**
     * These are attribute ids, not colours or styles. The actual value comes from resolving the id
     * against the current theme, for example with Theme.resolveAttribute, so it changes when the
     * theme does.
     */
    public static final int allAMCSearchBgStyle = R.attr.allAMCSearchBgStyle;
    public static final int allSchemesSearchBgStyle = R.attr.allSchemesSearchBgStyle;
    public static final int appTextStyle = R.attr.appTextStyle;
    public static final int feedGreenStyle = R.attr.feedGreenStyle;
    public static final int fortyPercentStyle = R.attr.fortyPercentStyle;
    public static final int list_bg = R.attr.list_bg;
    public static final int lumpGoNoteBgStyle = R.attr.lumpGoNoteBgStyle;
    public static final int lumpGoNoteStrokeStyle = R.attr.lumpGoNoteStrokeStyle;
    public static final int researchSchemesSearchBgStyle = R.attr.researchSchemesSearchBgStyle;
    public static final int sixtyPercentStyle = R.attr.sixtyPercentStyle;
    public static final int valueGreenStyle = R.attr.valueGreenStyle;
    public static final int valueRedStyle = R.attr.valueRedStyle;

    private AttrResources2() {
    }
}
