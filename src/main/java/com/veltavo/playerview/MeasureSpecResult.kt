/*
 * Pairs a width and a height so both can be passed as one value.
 */
package com.veltavo.playerview

data class MeasureSpecResult(val width: Int, val height: Int)
