package app.dialog;

/**
 * The page the user last visited, kept as JSON by SharedPrefs (saveLastVisitedPage /
 * getLastVisitedPage) so the app can reopen it.
 */
public class UserPrefsModel {
}
