package com.veltavo.tve.ui.components.utils

/** The analytics state names. */
enum class StateType(val value: String) {
    STATE_END("stateEnd"),
    STATE_START("stateStart")
}
