package dialog;

/**
 * State of the running app: how the user navigated last, whether the splash screen has been
 * shown, how often the app resumed, and who is signed in (-1 ids and an empty user code when
 * nobody is).
 */
public class AppState {

    private static AppState instance;

    public String navigationSource = "";
    public boolean splashShown;
    public int resumeCount;

    public long userId = -1;
    public String userCode = "";
    public long sessionId = -1;
    public int accountType = -1;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
