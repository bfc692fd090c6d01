package com.veltavo.mux.config

import com.veltavo.mux.model.MuxCustomerPlayerData

/**
 * Mux configuration class.
 */
class MuxConfig(
    val muxAppConfig: MuxAppConfig,
    val customerPlayerData: MuxCustomerPlayerData,
    val enableLog: Boolean = false
)
