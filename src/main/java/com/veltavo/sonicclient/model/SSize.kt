/*
 * An immutable width-and-height pair, used for the screen and player sizes in SDeviceInfo.
 */
package com.veltavo.sonicclient.model

data class SSize(
    val width: Int,
    val height: Int
)
