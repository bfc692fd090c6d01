package com.veltavo.adtech.common

import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Equality, ordering and hashing go by milliseconds, so 1 s equals 1000 ms.
 */
data class Duration(
    val time: TimeValue,
) : Comparable<Duration> {

    constructor(
        seconds: Double
    ) : this(TimeValue(seconds))

    constructor(
        value: Long,
        unit: TimeUnit = TimeUnit.MILLISECONDS
    ) : this(TimeValue(value, unit))

    /**
     * Returns the absolute value of this duration, keeping its unit.
     */
    fun abs(): Duration = Duration(abs(time.value), time.unit)

    /**
     * Coerces this duration to the given [minimumDuration] if it's less than the target value.
     */
    fun coerceAtLeast(minimumDuration: Duration): Duration {
        // When the two are equal, this instance is returned.
        return if (this >= minimumDuration) this else minimumDuration
    }

    /**
     * Coerces this duration to the given [maximumDuration] if it's greater than the target value.
     */
    fun coerceAtMost(maximumDuration: Duration): Duration {
        return if (this <= maximumDuration) this else maximumDuration
    }

    override fun equals(other: Any?): Boolean {
        return (other is Duration) && (time == other.time)
    }

    /**
     * Sub-millisecond differences are truncated away, so 1.5 ms and 1 ms compare as equal.
     */
    override operator fun compareTo(other: Duration): Int {
        return time.compareTo(other.time)
    }

    override fun hashCode() = time.hashCode()

    operator fun plus(that: Duration): Duration {
        return Duration(time + that.time)
    }

    operator fun minus(that: Duration): Duration {
        return Duration(time - that.time)
    }

    /**
     * Scales the duration by [coefficient].
     *
     * @param coefficient the multiplier. Use values > 1.0 to increase the duration
     * and values < 1.0 to decrease it.
     * @return the scaled duration.
     */
    fun scale(coefficient: Double): Duration {
        // The scaled result is truncated toward zero in the current unit, e.g. 3 ms × 0.5 gives 1
        // ms.
        return Duration((coefficient * time.value).toLong(), time.unit)
    }

    /**
     * Multiplies the current duration by [coefficient] times and return the result.
     * For example, scaleByCount(2) will multiply the duration by 2.
     */
    fun scaleByCount(coefficient: Int): Duration {
        // No overflow check, so a large count can wrap the long value.
        return Duration(coefficient * this.time.value, this.time.unit)
    }

    /**
     * Convenience function to convert [time] to milliseconds.
     */
    val millis: Long
        get() = time.millis

    /**
     * Convenience function to convert [time] to seconds.
     */
    val seconds: Double
        get() = time.seconds

    /**
     * Example output: "1.5s", with the value always shown in seconds.
     */
    override fun toString(): String = "$seconds" + "s"
}
