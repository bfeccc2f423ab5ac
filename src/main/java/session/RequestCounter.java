package session;

/**
 * Number of requests sent since the app started; the splash screen resets it at each start.
 */
public class RequestCounter {
    public static int count;
}
