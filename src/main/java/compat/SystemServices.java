package compat;

import android.content.Context;
import android.content.pm.ShortcutManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of system services by class, for lookups by name.
 */
public class SystemServices {

    public static final Map<Class<?>, String> NAMES = new HashMap<>();

    static {
        NAMES.put(ShortcutManager.class, Context.SHORTCUT_SERVICE);
    }
}
