/*
 * Receives the configuration chosen in the debug screen.
 */
package com.veltavo.luna.presentation.debug

import com.veltavo.luna.domain.models.LunaConfig

interface ConfigListener {
    fun onConfigSelected(lunaConfig: LunaConfig)
}
