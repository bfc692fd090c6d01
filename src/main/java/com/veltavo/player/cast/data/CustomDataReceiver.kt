/*
 * Accepts extra custom data entries as a map keyed by string.
 */
package com.veltavo.player.cast.data

interface CustomDataReceiver {
    fun updateExtraCustomData(extraCustomData: Map<String, Any>)
}
