/*
 * Numeric feature ids that FeatureSettings.isEnabled looks up in its comma-separated list of
 * enabled ids.
 */
package app.util;

public enum FeatureFlag {
    None(0),
    diyAndroidNative(1),
    diyAndroidWeb(2),
    diyAndroidFlutter(3),
    diyiOSNative(4),
    diyiOSWeb(5),
    diyiOSFlutter(6),
    rootAndroidBasic(7),
    rootAndroidFrida(8),
    rootAndroidMagisk(9),
    rootAndroidXposed(10),
    jailBreakiOS(11),
    InAppReview(12),
    GoogleVersionAlert(13),
    EmfRestriction(14),
    DDPI(15),
    DematExtended(16),
    NonDematExtended(17),
    EQUITY_MYGTD_180(18),
    CORPORATE_FD(19),
    SHOW_SIP_CANCEL_WEBVIEW_POPUP(20),
    diyAndroidFlutterWeb(21),
    diyiOSFlutterWeb(22);

    private final int settings;

    FeatureFlag(int conditions) {
        settings = conditions;
    }

    /**
     * This number, not ordinal(), is what gets matched, and the two coincide only because the ids
     * run from 0 with no gaps.
     */
    public int getValue() {
        return settings;
    }
}
