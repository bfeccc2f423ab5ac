/*
 * String constants only; the private constructor stops instances, so the keys are used through the
 * class name when extras are put and read.
 */
package research.common;

/**
 * Extra names of the "funds we like" detail screens.
 */
public final class BundleKeys {
    public static final String DETAIL_TYPE = "detailType";
    public static final String FROM_WELIKE = "fromWelike";
    public static final String SELECTED_TAB = "selectedTab";
    public static final String WELIKE_MODELS = "welikeModels";
    public static final String FUND_NAME = "fundName";
    public static final String SCHEME_NAME = "schemeName";

    private BundleKeys() {
    }
}
