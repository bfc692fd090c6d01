package com.veltavo.videoplayer.common.core

import java.io.Serializable

/**
 * The kind of stream an item is (on demand, live and its variants).
 */
sealed class ContentKind : Serializable {
    object Default : ContentKind()
    object Unknown : ContentKind()
    object Vod : ContentKind()
    object VodPlaybackType : ContentKind()
    object Live : ContentKind()
    object LivePlaybackType : ContentKind()
    object Simulcast : ContentKind()
    object StartOver : ContentKind()
    object Restart : ContentKind()
    object Replay : ContentKind()

    /** Live streams, including the ones started over or restarted from their beginning. */
    fun isLive(): Boolean = this is Live || this is LivePlaybackType || this is Simulcast || this is StartOver || this is Restart

    /** Streams played from a buffer of the whole item (on demand). */
    fun isBuffered(): Boolean = !isLive()
}
