package compat;

import android.content.Context;

/**
 * System services looked up by class.
 */
public class ShortcutCompat {

    public static Object getService(Context context, Class<?> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    public static String getServiceName(Context context, Class<?> serviceClass) {
        return context.getSystemServiceName(serviceClass);
    }
}
