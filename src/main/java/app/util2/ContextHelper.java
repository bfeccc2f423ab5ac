package app.util2;

import android.content.Context;

/**
 * Empty body, so calling this has no effect on the context or key.
 */
public class ContextHelper {

    public static void setup(Context context, String key) {
    }
}
