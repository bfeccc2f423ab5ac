package locale;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The app lays its screens out for a font scale of 1.0 (the screens re-apply their configuration
 * when the system scale differs); wrap gives a context with that scale.
 */
public class LocaleHelper {

    public static Context wrap(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        if (configuration.fontScale == 1.0f) {
            return base;
        }
        configuration.fontScale = 1.0f;
        return base.createConfigurationContext(configuration);
    }
}
