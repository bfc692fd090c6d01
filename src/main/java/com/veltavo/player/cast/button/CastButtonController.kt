/*
 * Scopes a media route button to remote playback routes and to Cast routes for the app's receiver
 * id, then hands the button to the Cast framework. If the id cannot be resolved, the button is
 * still set up, with the failure logged as a warning.
 */
package com.veltavo.player.cast.button

import android.content.Context
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaControlIntent.CATEGORY_REMOTE_PLAYBACK
import androidx.mediarouter.media.MediaRouteSelector
import com.veltavo.player.cast.utils.CastAppIdProvider
import com.veltavo.player.cast.utils.log.CastLogger
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastButtonFactory

class CastButtonController(
    val context: Context,
    val castAppIdProvider: CastAppIdProvider
) : CastButtonBinder {

    private val logTag = this::class.java.simpleName

    override fun attach(mediaRouteButton: MediaRouteButton) {
        val mediaRouteSelector = MediaRouteSelector.Builder()
            .addControlCategory(CATEGORY_REMOTE_PLAYBACK)
            .addControlCategory(
                try {
                    CastMediaControlIntent.categoryForCast(castAppIdProvider.appId())
                } catch (ex: Exception) {
                    // An exception from the app id provider or from categoryForCast is logged here
                    // rather than thrown. String() is added in place of the category, so the
                    // builder chain continues.
                    CastLogger.logTaggedWarning(
                        logTag,
                        ex,
                        "Failed to resolve category for cast"
                    )
                    String()
                }
            )
            .build()

        // The selector is assigned before the factory call, so the button already carries these
        // categories when the Cast framework takes it over.
        mediaRouteButton.routeSelector = mediaRouteSelector
        CastButtonFactory.setUpMediaRouteButton(context, mediaRouteButton)
    }
}
