package com.veltavo.luna

/**
 * Keeps the arguments of the last LunaInitializer.init call.
 */
object LunaArgsHolder {
    var args: LunaInitializer.LunaArgs? = null
        private set

    fun save(args: LunaInitializer.LunaArgs) {
        this.args = args
    }
}
