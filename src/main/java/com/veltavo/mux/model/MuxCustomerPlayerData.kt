/*
 * Holds customer and stream fields and converts them into an `e` instance through toSdkModel. Each
 * call builds a new instance from the current values, so a later change to muxViewerUserId shows
 * up in the next conversion.
 */
package com.veltavo.mux.model

import com.mux.stats.sdk.core.model.e

/**
 * Class with customer data and stream configuration.
 */
data class MuxCustomerPlayerData(
    val muxEnvironmentKey: String,
    val muxPropertyKey: String,
    var muxViewerUserId: String = "",
    val muxPageType: String,
    val muxExperimentName: String,
    val muxSubPropertyId: String,
    val muxPlayerName: String,
    val muxPlayerVersion: String,
    val muxPlayerInitTime: Long,
    val muxAdConfigVariant: String
) {
    // Empty values are sent to the SDK as null.
    fun toSdkModel(): e {
        val model = e()
        model.u(muxEnvironmentKey.takeIf { it.isNotEmpty() })
        model.A(muxPropertyKey.takeIf { it.isNotEmpty() })
        model.C(muxViewerUserId.takeIf { it.isNotEmpty() })
        model.w(muxPageType.takeIf { it.isNotEmpty() })
        model.v(muxExperimentName.takeIf { it.isNotEmpty() })
        model.B(muxSubPropertyId.takeIf { it.isNotEmpty() })
        model.y(muxPlayerName.takeIf { it.isNotEmpty() })
        model.z(muxPlayerVersion.takeIf { it.isNotEmpty() })
        // The init time has no empty check, so 0 is passed through unchanged.
        model.x(muxPlayerInitTime)
        model.t(muxAdConfigVariant.takeIf { it.isNotEmpty() })
        return model
    }
}
