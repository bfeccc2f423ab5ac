package clock;

/**
 * Gives the current time in milliseconds since the epoch.
 */
public interface TimeSource {
    long currentTime();
}
