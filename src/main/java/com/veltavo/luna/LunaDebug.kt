package com.veltavo.luna

/**
 * Luna's debug switch, set by the host through LunaInitializer.enableDebug.
 */
object LunaDebug {
    var isEnabled: Boolean = false
        private set

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }
}
