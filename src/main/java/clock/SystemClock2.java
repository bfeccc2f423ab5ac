package clock;

import javax.inject.Inject;

/**
 * TimeSource backed by the system wall-clock.
 */
public class SystemClock2 implements TimeSource {

    @Inject
    public SystemClock2() {
    }


    @Override
    public long currentTime() {
        // Wall-clock milliseconds since the epoch, so it jumps if the system time is changed.
        return System.currentTimeMillis();
    }
}
