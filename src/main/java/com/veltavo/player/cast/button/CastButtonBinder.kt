/*
 * Lets a view hand over its media route button so it can be set up for casting.
 */
package com.veltavo.player.cast.button

import androidx.mediarouter.app.MediaRouteButton

interface CastButtonBinder {
    fun attach(mediaRouteButton: MediaRouteButton)
}
