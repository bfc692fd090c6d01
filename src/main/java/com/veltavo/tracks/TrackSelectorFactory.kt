/*
 * Builds an ExoPlayer DefaultTrackSelector whose parameters limit video selection to the device
 * viewport size.
 */
package com.veltavo.tracks

import android.content.Context
import com.veltavo.common.isTvUiMode
import com.veltavo.utils.ViewportSizeProvider
import com.veltavo.utils.log.DiscoLog
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

object TrackSelectorFactory {
    fun createTrackSelector(context: Context): DefaultTrackSelector {
        val viewportSize = ViewportSizeProvider.getViewportSize(context)
        val params = DefaultTrackSelector.ParametersBuilder(context)
            .setViewportSize(viewportSize.x, viewportSize.y, !context.isTvUiMode)
        DiscoLog.logDebug("4K- Track selector viewport size ${viewportSize.x}, ${viewportSize.y}")
        return DefaultTrackSelector(context).apply { setParameters(params) }
    }
}
