/*
 * Maps a session state to metadata, giving empty metadata when idle.
 */
package com.veltavo.adtech.integrations.luna

import com.veltavo.adtech.core.models.SessionMetadata

fun SessionState.toData() = when (this) {
    is SessionState.Idle -> SessionMetadata()
    is SessionState.Active -> this.data
}
