package app.util;

import android.app.Activity;

import app.resources.StyleResources;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

/**
 * Tracks the app theme, where 1 is dark and 0 is white; DropdownAdapter reads currentTheme for row
 * colours.
 */
public class ThemeManager {
    /**
     * Static, so it holds the last saved or applied value for the whole process.
     */
    public static int currentTheme;

    /**
     * saves data related to theme in both shared prefs as well as current theme reference variable
     * @param activity activity used to reach the shared prefs
     * @param theme a hard coded int
     */
    public static void saveTheme(Activity activity, int theme) {
        currentTheme = theme;
        SharedPrefsGeneric.getInstance(activity).setAppTheme(theme);
    }

    /**
     * applies color scheme for a given activity
     * @param activity activity input to which the color scheme needs to be applied
     */
    public static void applyTheme(Activity activity) {
        // setTheme affects only views created afterwards, so call this before the activity
        // inflates its layout.
        if(activity != null) {
            try{
                if (SharedPrefsGeneric.getInstance(activity).isAnyPrefsNull()) {
                    new SharedPrefsGeneric(activity);
                }
                currentTheme = SharedPrefsGeneric.getInstance(activity).getAppTheme();
                switch (currentTheme) {
                    case 1: {
                        activity.setTheme(StyleResources.zenmeraBlackStyle_new);
                        break;
                    }
                    case 0: {
                        activity.setTheme(StyleResources.zenmeraWhiteStyle_new);
                        break;
                    }
                    // Any stored value other than 0 or 1 falls back to white and is treated as 0.
                    default: {
                        activity.setTheme(StyleResources.zenmeraWhiteStyle_new);
                        currentTheme = 0;
                        break;
                    }
                }
                // Writing the theme back replaces an invalid stored value with 0.
                SharedPrefsGeneric.getInstance(activity).setAppTheme(currentTheme);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }
}
