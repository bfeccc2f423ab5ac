package shortcuts;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shortcut bar, a standing notification with shortcuts into the app. Its state (0 dismissed)
 * is kept in the SHARED_PREFERENCES_SHORTCUT_BAR preferences.
 */
public class ShortcutBarManager {

    static final String PREFERENCES = "SHARED_PREFERENCES_SHORTCUT_BAR";
    static final String KEY_STATE = "shortcutBarState";

    private static ShortcutBarManager instance;
    public SharedPreferences preferences;

    public static synchronized ShortcutBarManager getInstance() {
        if (instance == null) {
            instance = new ShortcutBarManager();
        }
        return instance;
    }

    /** Records the bar as closed with the given state. */
    public void dismiss(Context context, int state) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }
        preferences.edit().putInt(KEY_STATE, state).apply();
    }

    public int getState() {
        return preferences == null ? 0 : preferences.getInt(KEY_STATE, 0);
    }
}
