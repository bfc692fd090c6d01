package com.veltavo.playerview

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.annotation.Dimension
import androidx.annotation.LayoutRes
import com.veltavo.videoplayer.IntegerIds
import com.veltavo.videoplayer.LayoutIds
import com.veltavo.videoplayer.StyleableIds

/**
 * PlayerView style configuration object.
 *
 * Attributes are populated from the styled attributes of a [DiscoveryMediaPlayerView].
 */
class PlayerViewStyle(context: Context, attrs: AttributeSet?) {
    /**
     * Hide delay in milliseconds, read from the styled attributes in seconds
     */
    var hideDelayMs = 0
        private set

    // Read from the styled attributes in seconds and stored multiplied by 1000
    var timeoutMs = 5
        private set

    /**
     * Resource id of the layout used for the player content
     */
    @LayoutRes
    var playerLayoutResId = LayoutIds.player
        private set

    /**
     * Resource id of the layout used for the controls
     */
    @LayoutRes
    var controlsResId = LayoutIds.controls
        private set

    /**
     * Resource id of the layout used for the overlay
     */
    @LayoutRes
    var overlayResId = LayoutIds.overlay
        private set

    /**
     * Resource id of the layout used for the compact controls
     */
    @LayoutRes
    var compactResId = LayoutIds.compact
        private set

    var castEnabled: Boolean = false
        private set

    var fullscreenEnabled: Boolean = false
        private set

    var castButtonEnabled: Boolean = false
        private set

    var pipEnabled: Boolean = false
        private set

    var liveEnabled: Boolean = false
        private set

    var seekEnabled: Boolean = false
        private set

    var resourceIds: List<Int> = emptyList()
        private set

    /**
     * Corner radius in pixels.
     */
    @Dimension
    var cornerRadiusPx: Int = 0
        private set

    var ratingEnabled: Boolean = false
        private set

    var controlsEnabled: Boolean = true
        private set

    var subtitlesEnabled = false
        private set

    var retryCount = 10
        private set

    var qualityMenuEnabled = false
        private set

    /**
     * Each property's declared value is the fallback when its attribute is absent.
     */
    init {
        val styles = context.obtainStyledAttributes(attrs, StyleableIds.DiscoveryMediaPlayerView, 0, 0)
        // The attribute is in seconds; a value of 4 yields 4000 ms. Without the attribute the
        // integer resource default is used, also scaled.
        hideDelayMs =
            styles.getInteger(StyleableIds.hideDelay, context.resources.getInteger(IntegerIds.defaultHideDelay)) * 1000
        // Stored multiplied by 1000, so the default 5 becomes 5000 and an
        // attribute of 3 becomes 3000.
        timeoutMs = styles.getInteger(StyleableIds.timeout, timeoutMs) * 1000
        playerLayoutResId =
            styles.getResourceId(StyleableIds.playerLayout, playerLayoutResId)
        overlayResId =
            styles.getResourceId(StyleableIds.overlayLayout, overlayResId)
        compactResId =
            styles.getResourceId(StyleableIds.compactLayout, compactResId)
        castEnabled = styles.getBoolean(StyleableIds.castEnabled, castEnabled)
        fullscreenEnabled = styles.getBoolean(StyleableIds.fullscreenEnabled, fullscreenEnabled)
        qualityMenuEnabled = styles.getBoolean(StyleableIds.qualityMenuEnabled, qualityMenuEnabled)
        castButtonEnabled = styles.getBoolean(StyleableIds.castButtonEnabled, castButtonEnabled)
        pipEnabled = styles.getBoolean(StyleableIds.pipEnabled, pipEnabled)
        // Reads an array reference, not a plain value; an absent attribute gives an empty list.
        resourceIds = readResourceIds(styles, StyleableIds.resourceIds)
        liveEnabled = styles.getBoolean(StyleableIds.liveEnabled, liveEnabled)
        seekEnabled = styles.getBoolean(StyleableIds.seekEnabled, seekEnabled)
        cornerRadiusPx = styles.getDimensionPixelSize(
            StyleableIds.cornerRadius, cornerRadiusPx
        )
        ratingEnabled = styles.getBoolean(StyleableIds.ratingEnabled, ratingEnabled)
        controlsEnabled = styles.getBoolean(StyleableIds.controlsEnabled, controlsEnabled)
        subtitlesEnabled = styles.getBoolean(StyleableIds.subtitlesEnabled, subtitlesEnabled)
        retryCount = styles.getInt(StyleableIds.retryCount, retryCount)
        // Recycle only after every attribute is read; the TypedArray must not be touched
        // afterwards.
        styles.recycle()
    }

    /**
     * Reads the resource ids of the typed array referenced by the given styleable.
     */
    fun readResourceIds(typedArray: TypedArray, styleableId: Int): List<Int> {
        val ids = mutableListOf<Int>()
        // A resource id of 0 means the attribute is unset, so no array is obtained.
        val resourceId = typedArray.getResourceId(styleableId, 0)

        if (resourceId != 0) {
            val typedArrayIds = typedArray.resources.obtainTypedArray(resourceId)

            for (i in 0 until typedArrayIds.length()) {
                // Entries that are not resources are added as 0, keeping list positions aligned
                // with the array.
                val id = typedArrayIds.getResourceId(i, 0)
                ids.add(id)
            }

            // The nested array is recycled separately from the outer one, which the caller still
            // owns.
            typedArrayIds.recycle()
        }

        return ids
    }
}
