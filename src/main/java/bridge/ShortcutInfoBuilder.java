package bridge;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;

/**
 * Launcher shortcuts of the Flutter host: a builder per shortcut and the publishing of the set.
 */
public class ShortcutInfoBuilder {

    public static ShortcutInfo.Builder newBuilder(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }

    /** Replaces the app's dynamic shortcuts with the list. */
    public static boolean publish(ShortcutManager shortcutManager, List<ShortcutInfo> shortcuts) {
        return shortcutManager.setDynamicShortcuts(shortcuts);
    }
}
