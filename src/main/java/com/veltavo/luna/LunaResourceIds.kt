package com.veltavo.luna

/**
 * Resources the debug configuration screen reads by id.
 */
object LunaResourceIds {
    /** The preset configurations offered on the debug configuration screen. */
    val debugConfigOptions: Int = R.array.luna_debug_config_options
}
