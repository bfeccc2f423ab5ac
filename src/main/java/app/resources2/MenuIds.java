/*
 * Integer menu resource identifiers kept as static constants for lookup.
 */
package app.resources2;

public final class MenuIds {
    public static final int feel_it_menu = 2131623938;

    public static final int menu_market_status = 2131623941;
}
