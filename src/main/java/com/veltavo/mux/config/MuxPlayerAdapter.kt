/*
 * Implements `a` with fixed strings, Build device facts, a connection label and a boot clock,
 * reading app name, version and device id from MuxAppConfig and network state from
 * ConnectivityProvider. Nothing is cached, so each call reflects current connectivity.
 */
package com.veltavo.mux.config

import android.os.Build
import android.os.SystemClock
import com.veltavo.mux.log.MuxLogger
import com.veltavo.utils.connectivity.ConnectivityProvider
import com.mux.stats.sdk.muxstats.a

/**
 * Class sending updates to Mux.
 */
internal class MuxPlayerAdapter(
    private val muxAppConfig: MuxAppConfig,
    private val connectivityProvider: ConnectivityProvider
) : a {
    override fun a(): Long {
        // Counts milliseconds since boot, including deep sleep, and does not jump when the wall
        // clock is changed.
        return SystemClock.elapsedRealtime()
    }

    override fun b(): String {
        return "2.17.1"
    }

    override fun c(): String {
        return muxAppConfig.appName
    }

    override fun d(): String {
        return "ExoPlayer"
    }

    override fun e(): String {
        // For release "14" on SDK 34 this yields "14 (34)".
        return "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"
    }

    override fun f(): String {
        return muxAppConfig.appVersion
    }

    override fun g(): String {
        return when {
            // Metered is checked before validated, so a network that is both reports "cellular";
            // "wifi" needs an unmetered, validated network.
            connectivityProvider.isMetered -> "cellular"
            connectivityProvider.hasValidatedNetwork -> "wifi"
            else -> "other"
        }
    }

    override fun getDeviceId(): String {
        return muxAppConfig.deviceId
    }

    override fun h(): String {
        return "Android"
    }

    override fun i(tag: String, msg: String) {
        // Output appears only after MuxLogger.setEnabled(true).
        MuxLogger.logInfo("[$tag] - $msg")
    }

    override fun j(): String {
        return Build.MANUFACTURER
    }

    override fun k(): String {
        return Build.MODEL
    }

    override fun l(): String {
        return Build.HARDWARE
    }

    override fun m(): String {
        return "6.6.0"
    }

    override fun n(): String {
        return "android-mux"
    }
}
