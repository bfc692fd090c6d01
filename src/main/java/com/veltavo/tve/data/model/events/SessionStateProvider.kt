package com.veltavo.tve.data.model.events

import com.veltavo.android.events.SessionState

/**
 * Gives the analytics session the app's events belong to.
 */
interface SessionStateProvider {
    fun getCurrentSessionState(): SessionState
}
