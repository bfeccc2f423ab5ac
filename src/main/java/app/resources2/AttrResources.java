/*
 * Maps each name to a fixed int as a static final compile-time constant, so classes that read one
 * compile the number into their own code and need recompiling if it changes.
 */
package app.resources2;

public final class AttrResources {

    public static final int array_nfo_scheme_type = 2130903067;
    public static final int array_nfo_type = 2130903068;
    public static final int color = 2130903075;
    public static final int initiatedBy = 2130903106;
    public static final int list_type = 2130903120;
    public static final int mf_list_type = 2130903139;
    public static final int orderType = 2130903143;
    public static final int reportType = 2130903147;

    public static final int theme_array = 2130903149;

}
