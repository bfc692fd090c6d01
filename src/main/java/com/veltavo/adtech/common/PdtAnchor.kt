/*
 * Pairs a program date time with its matching stream position.
 */
package com.veltavo.adtech.common

data class PdtAnchor(
    val pdt: PdtValue,
    val streamPosition: StreamPosition
)
