package com.veltavo.adtech.common

import java.util.concurrent.TimeUnit

data class StreamPosition(
        val time: TimeValue
) : Comparable<StreamPosition> {

    constructor(
        seconds: Double
    ) : this(TimeValue(seconds))

    constructor(
        value: Long,
        unit: TimeUnit = TimeUnit.MILLISECONDS
    ) : this(TimeValue(value, unit))

    /**
     * Compared at millisecond precision, like TimeValue.
     */
    override fun compareTo(other: StreamPosition): Int {
        return time.compareTo(other.time)
    }

    /**
     * Converts this position from unit [this.time.unit] to unit [otherUnit].
     */
    fun convertTo(otherUnit: TimeUnit) = StreamPosition(time.convertTo(otherUnit))

    override fun equals(other: Any?): Boolean {
        return (other is StreamPosition) && (time == other.time)
    }

    /**
     * Difference between this position and that position.
     */
    fun durationSince(that: StreamPosition): Duration {
        // Negative when that position is later than this one.
        return Duration(time - that.time)
    }

    operator fun plus(duration: Duration): StreamPosition {
        return StreamPosition(time + duration.time)
    }

    operator fun minus(duration: Duration): StreamPosition {
        return StreamPosition(time - duration.time)
    }

    override fun hashCode() = time.hashCode()

    /**
     * Convenience function to convert [time] to a millisecond value.
     */
    val millis: Long
        get() = time.millis

    /**
     * Convenience function to convert [time] to a seconds value.
     */
    val seconds: Double
        get() = time.seconds

    override fun toString(): String = "$seconds" + "s"
}
