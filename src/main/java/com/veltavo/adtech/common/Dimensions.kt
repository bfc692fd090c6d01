/*
 * Holds a width and height with a short, readable toString.
 */
package com.veltavo.adtech.common

data class Dimensions(val width: Int, val height: Int) {
    override fun toString(): String = "Dims(width=$width, height=$height)"
}
