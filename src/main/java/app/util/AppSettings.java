package app.util;

import com.zenmera.genericmodule.Global.TimeInterval;

/**
 * Display and refresh settings of the current user: the screen shown by default, the
 * market-data refresh intervals (milliseconds, TimeInterval.MANUAL for no refresh) and the
 * account ids, which come from the login session (UserSession).
 */
public class AppSettings {
    private static AppSettings instance;

    /** The default screen code chosen in the settings (0 = none). */
    public static short defaultView = 0;
    /** Refresh interval of lists and quotes in milliseconds. */
    public static int refreshInterval = TimeInterval.AUTO_MODE.getValue();
    /** Refresh interval of live screens (depth, charts) in milliseconds. */
    public static int autoRefreshMode = TimeInterval.AUTO_MODE.getValue();
    /** Key the login id is encoded with before it is stored. */
    public static String encryptionKey = "";

    public String clientId = "0";

    public static synchronized AppSettings getInstance() {
        if (instance == null)
            instance = new AppSettings();
        String code = UserSession.getInstance().clientCode;
        instance.clientId = code == null || "N/A".equals(code) ? "0" : code;
        return instance;
    }

    public String getCustomerId() {
        return UserSession.getInstance().getCustomerId();
    }
}
