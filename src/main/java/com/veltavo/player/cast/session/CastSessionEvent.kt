/*
 * Lifecycle events published by the session listener and monitor; Started carries the device name,
 * and Ended carries the content position captured before the session went away.
 */
package com.veltavo.player.cast.session

import com.veltavo.player.cast.data.CastPosition

internal sealed class CastSessionEvent {
    data class Started(val deviceName: String) : CastSessionEvent()
    object Starting : CastSessionEvent()
    object Connected : CastSessionEvent()
    object Suspended : CastSessionEvent()
    object StartFailed : CastSessionEvent()
    object ResumeFailed : CastSessionEvent()
    object Resumed : CastSessionEvent()
    object Resuming : CastSessionEvent()
    object Ending : CastSessionEvent()
    data class Ended(val interruptedContentType: CastPosition) : CastSessionEvent()
}
