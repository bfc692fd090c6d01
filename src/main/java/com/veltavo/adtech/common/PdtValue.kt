package com.veltavo.adtech.common

/**
 * Program date time value, in milliseconds.
 * */
@JvmInline
value class PdtValue(
    private val milliseconds: Long
) : Comparable<PdtValue> {

    /**
     * Treats the position's millisecond value directly as a PDT value.
     */
    constructor(position: StreamPosition) : this(position.millis)

    fun toMillis(): Long = milliseconds

    /**
     * Converts this PDT value to a StreamPosition
     */
    fun toPosition(anchor: PdtAnchor): StreamPosition =
        anchor.streamPosition + (this - anchor.pdt)

    /**
     * Ordering is by raw milliseconds only.
     */
    override fun compareTo(other: PdtValue): Int {
        return milliseconds.compareTo(other.milliseconds)
    }

    /**
     * Operator overloading: Subtract a PDT value from this PDT value, resulting in a duration.
     */
    operator fun minus(other: PdtValue): Duration = Duration(milliseconds - other.milliseconds)

    /**
     * Operator overloading: Add a duration to this PDT value, resulting in a new PDT value
     */
    operator fun plus(duration: Duration) = PdtValue(milliseconds + duration.millis)

    /**
     * Example: pdt 10000 with anchor pdt 4000 at position 2s maps to position 8s.
     */
    override fun toString(): String = "Pdt(milliseconds=$milliseconds)"
}
