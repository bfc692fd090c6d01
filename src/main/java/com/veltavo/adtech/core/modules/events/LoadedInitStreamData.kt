/*
 * Named event carrying session metadata; only this module can construct it.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.SessionMetadata

data class LoadedInitStreamData internal constructor(
    val sessionMetadata: SessionMetadata,
) : BaseEvent() {

    override val name = "loaded-init-stream-data"
}
