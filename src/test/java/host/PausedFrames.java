package host;

import java.time.Duration;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Robolectric, the tests' host, draws a frame as soon as one is asked for. The app's dialogs size themselves from
 * global-layout listeners that ask for the next frame each time, which then never lets the main looper rest. Before
 * each test this makes frames come as the clock moves, 16 ms apart, as on a device.
 */
public class PausedFrames implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }
}
