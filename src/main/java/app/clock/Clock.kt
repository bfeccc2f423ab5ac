/*
 * Abstracts time reading: elapsed time as a Duration, and wall-clock time as a Long.
 */
package app.clock

import kotlin.time.Duration

interface Clock {

    fun elapsedRealtimeMicros(): Duration

    fun currentTimeMicros(): Long
}
