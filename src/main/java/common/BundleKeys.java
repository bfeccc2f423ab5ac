package common;

/**
 * Extra names of the mutual fund research screens (categories we like and their schemes).
 */
public final class BundleKeys {
    public static final String CATEGORY_ID = "categoryId";
    public static final String CATEGORY_NAME = "categoryName";
    public static final String CATEGORY_TYPE = "categoryType";
    public static final String CATEGORY_LIST = "categoryList";
    public static final String CATEGORY_POSITION = "categoryPosition";
    public static final String SUBCATEGORY_NAME = "subcategoryName";
    public static final String WE_LIKE_TYPE = "weLikeType";
    public static final String REBUILD_FROM_MASTER = "pageName";
    /** Number of categories in the list handed over. */
    public static final String COUNT = "count";
    /** Research opened at a category: the scheme code and the category position. */
    public static final String KEY_FIRST = "keyFirst";
    public static final String KEY_SECOND = "keySecond";

    private BundleKeys() {
    }
}
