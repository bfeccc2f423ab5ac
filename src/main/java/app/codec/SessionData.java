package app.codec;

/**
 * What the running session has gathered so far: the commodity contract changes the scrip master
 * download has applied, one "mode-symbol-expiry-opttype-strikes|" entry each.
 */
public class SessionData {

    private static SessionData instance;

    public final StringBuilder commodityChanges = new StringBuilder();

    public static synchronized SessionData getInstance() {
        if (instance == null) {
            instance = new SessionData();
        }
        return instance;
    }
}
