/*
 * Lazily created singleton holding a comma-separated string of enabled FeatureFlag ids.
 */
package app.util;

import android.text.TextUtils;

public class FeatureSettings {

    private static FeatureSettings instance;

    public static FeatureSettings getInstance() {
        if(instance == null)
            instance = new FeatureSettings();

        return instance;
    }

    public String enabledIds = "";

    /**
     * Returns 1 if any entry parses to the flag's value, else 0. For example, "3,12" enables
     * InAppReview. Integer.parseInt throws on entries such as " 12".
     */
    public int isEnabled(FeatureFlag flag) {
        if(!TextUtils.isEmpty(enabledIds)) {
            for(String allowed : enabledIds.split(",")) {
                if(flag.getValue() == Integer.parseInt(allowed))
                    return 1;
            }
        }
        return 0;
    }

    public void setEnabledIds(String enabledIds) {
        this.enabledIds = enabledIds;
    }
}
