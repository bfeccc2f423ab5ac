package app.util2;

import android.content.Context;

/**
 * Empty body, so calling this has no effect on the context or key.
 */
public class ContextHelper {

    public static void setup(Context context, String key) {
    }

    /** Logs the message under the context's class name. */
    public static void log(Context context, String message) {
        app.util.LogHelper.logInfo(context == null ? "app" : context.getClass().getSimpleName(), message);
    }
}
