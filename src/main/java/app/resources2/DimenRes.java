/*
 * Re-exports six dimension resource ids from the generated R class under the same names; no
 * instance is ever made.
 */
package app.resources2;

import com.zenmera.androidsharemobile.R;

/**
 * Dimension ids, read from the generated R.
 */
public final class DimenRes {

    /**
     * Each value is an id; the size comes from Resources.getDimensionPixelSize, scaled for the
     * device.
     */
    public static final int feelitsayit_spinner_item_height = R.dimen.feelitsayit_spinner_item_height;
    public static final int marketwatch_spinner_item_height = R.dimen.marketwatch_spinner_item_height;
    public static final int mw_scripname_width = R.dimen.mw_scripname_width;
    public static final int recent_search_item_height = R.dimen.recent_search_item_height;
    public static final int text_size = R.dimen.text_size;
    public static final int thumb_size = R.dimen.thumb_size;

    private DimenRes() {
    }
}
