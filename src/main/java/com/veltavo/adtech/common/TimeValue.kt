package com.veltavo.adtech.common

import java.util.concurrent.TimeUnit

/**
 * Equality, order and hash use millis, which truncates finer units.
 */
data class TimeValue(
        val value: Long,
        val unit: TimeUnit
) : Comparable<TimeValue> {

    /**
     * Converts [seconds] to a millisecond value.
     */
    constructor(
        seconds: Double
    ) : this((seconds * 1000).toLong(), TimeUnit.MILLISECONDS)

    override fun compareTo(other: TimeValue): Int {
        return millis.compareTo(other.millis)
    }

    /**
     * Converts this value from unit [unit] to unit [otherUnit].
     */
    fun convertTo(otherUnit: TimeUnit) = TimeValue(otherUnit.convert(value, unit), otherUnit)

    override fun equals(other: Any?): Boolean {
        return (other is TimeValue) && (other.millis == millis)
    }

    /**
     * Subtract two time values with different [TimeUnit]s and return the result in the finer [TimeUnit].
     */
    operator fun minus(that: TimeValue): TimeValue {
        // TimeUnit orders from finest to coarsest, so minOf picks the finer unit; e.g. 1 s − 200
        // ms gives 800 ms.
        val commonUnit = minOf(this.unit, that.unit)
        return TimeValue(commonUnit.convert(value, unit) - commonUnit.convert(that.value, that.unit), commonUnit)
    }

    /**
     * Add two time values with different [TimeUnit]s and return the result in the finer [TimeUnit].
     */
    operator fun plus(that: TimeValue): TimeValue {
        val commonUnit = minOf(this.unit, that.unit)
        return TimeValue(commonUnit.convert(value, unit) + commonUnit.convert(that.value, that.unit), commonUnit)
    }

    /**
     * Convenience function to convert [value]/[unit] to a millisecond value.
     */
    val millis: Long
        get() = TimeUnit.MILLISECONDS.convert(value, unit)

    /**
     * Convenience function to convert [value]/[unit] to a seconds value.
     */
    val seconds: Double
        get() = TimeUnit.MILLISECONDS.convert(value, unit) / 1000.0

    override fun hashCode() = millis.hashCode()

    override fun toString(): String = "Time(value=$value, unit=$unit)"
}
