/*
 * Keeps one process-wide map from each FeatureSetting to an integer flag. initDefaults sets every
 * listed setting to 0, and enableSetting sets one setting to 1. The map is public, so other code
 * may read or change it directly.
 */
package feature;

import app.util.FeatureSetting;

import java.util.EnumMap;
import java.util.Map;

public class FeatureRegistry {
    /**
     * EnumMap iterates keys in the enum's declaration order and rejects null keys.
     */
    public Map<FeatureSetting, Integer> flags = new EnumMap<>(FeatureSetting.class);
    private static FeatureRegistry instance;

    public static FeatureRegistry getInstance() {
        if (instance == null)
            instance = new FeatureRegistry();
        return instance;
    }

    public void initDefaults() {
        flags.put(FeatureSetting.None, 0);
        flags.put(FeatureSetting.MobileExceptionLog, 0);
        flags.put(FeatureSetting.InhouseAnalytics, 0);
        flags.put(FeatureSetting.WebSocket, 0);
        flags.put(FeatureSetting.Crashlytics, 0);
        flags.put(FeatureSetting.FirebaseAnalytics, 0);
        flags.put(FeatureSetting.FirebasePerformanceMonitoring, 0);
        flags.put(FeatureSetting.SharedDB, 0);
        flags.put(FeatureSetting.RequiredMargin, 0);
        flags.put(FeatureSetting.AvailableBalance, 0);
        flags.put(FeatureSetting.NomineeDematProceed, 0);
        flags.put(FeatureSetting.AnnualIncomeUpload, 0);
        flags.put(FeatureSetting.SplitOrderFlag, 0);
        flags.put(FeatureSetting.ClickAndShare, 0);
        flags.put(FeatureSetting.AdobeAnalytics, 0);
    }

    public void enableSetting(FeatureSetting item) {
        flags.remove(Integer.valueOf(item.getUserSetting()));
        // Replaces any earlier value, including the 0 from initDefaults.
        flags.put(item, 1);
    }

}
