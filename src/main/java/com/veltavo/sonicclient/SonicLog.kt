package com.veltavo.sonicclient

import android.util.Log

/**
 * Logger the sonic clients write their debug messages to.
 */
interface SonicLog {
    fun d(tag: String, message: String)
}

/**
 * Writes to the Android log.
 */
object DefaultSonicLog : SonicLog {
    override fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}

/**
 * Values used when the caller of a factory gives none.
 */
object SonicDefaults {
    val sonicLog: SonicLog = DefaultSonicLog
}
