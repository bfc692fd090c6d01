/*
 * Models the app's session as either idle or active with its metadata.
 */
package com.veltavo.adtech.integrations.luna

import com.veltavo.adtech.core.models.SessionMetadata

sealed class SessionState {
    object Idle : SessionState()

    class Active(val data: SessionMetadata) : SessionState()
}
