package com.veltavo.tve.reducers.states

/**
 * The tool tip's state: Default before anything has been decided about it, NON when no tool tip is
 * shown (so content descriptions add nothing for it).
 */
enum class ToolTipState {
    Default,
    NON
}
