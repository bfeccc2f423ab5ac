/*
 * Maps numeric feature codes to named features: each constant stores its code, and
 * userSettingFromString turns the code's decimal text back into a constant.
 */
package app.util;

public enum FeatureSetting {
    None(0),
    MobileExceptionLog(1),
    Crashlytics(2),
    InhouseAnalytics(3),
    WebSocket(4),
    FirebasePerformanceMonitoring(5),
    FirebaseAnalytics(6),
    SharedDB(7),
    RequiredMargin(8),
    AvailableBalance(9),
    NomineeDematProceed(10),
    SplitOrderFlag(11),
    AnnualIncomeUpload(13),
    ClickAndShare(14),
    AdobeAnalytics(15);

    private final int userSetting;

    FeatureSetting(int userSetting) {
        this.userSetting = userSetting;
    }

    public static FeatureSetting userSettingFromString(String userSetting) {
        // Matches exact text, so "0", "12", "01" or any unknown text give None. The cases are
        // written out by hand and do not read userSetting, so a new constant needs its own case. A
        // null argument throws NullPointerException from the switch.
        switch (userSetting) {
            case "1":
                return MobileExceptionLog;
            case "2":
                return Crashlytics;
            case "3":
                return InhouseAnalytics;
            case "4":
                return WebSocket;
            case "5":
                return FirebasePerformanceMonitoring;
            case "6":
                return FirebaseAnalytics;
            case "7":
                return SharedDB;
            case "8":
                return RequiredMargin;
            case "9":
                return AvailableBalance;
            case "10":
                return NomineeDematProceed;
            case "11":
                return SplitOrderFlag;
            case "13":
                return AnnualIncomeUpload;
            case "14":
                return ClickAndShare;
            case "15":
                return AdobeAnalytics;
            default:
                return None;
        }
    }

    public int getUserSetting() {
        return userSetting;
    }
}
