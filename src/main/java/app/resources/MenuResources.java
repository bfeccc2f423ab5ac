/*
 * Holds one menu identifier, 2131623941, which differs from StringResources.menu_market_status.
 */
package app.resources;

public final class MenuResources {
	public static final int menu_market_status = 2131623941;
}
