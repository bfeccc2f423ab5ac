/*
 * Implements Clock with Android's time-since-boot clock and the system wall clock.
 */
package app.clock

import android.os.SystemClock
import kotlin.time.Duration.Companion.milliseconds

class SystemClock2 : Clock {

    override fun elapsedRealtimeMicros() = SystemClock.elapsedRealtime().milliseconds
    /**
     * Wall-clock milliseconds times 1000 give microseconds since the Unix epoch.
     */
    override fun currentTimeMicros() = System.currentTimeMillis() * 1000

    companion object
}
