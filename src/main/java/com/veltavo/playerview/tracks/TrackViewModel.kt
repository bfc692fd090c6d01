/*
 * An immutable track entry; the companion builds the "none" entry with the label taken from
 * resources.
 */
package com.veltavo.playerview.tracks

import com.veltavo.utils.ResourcesWrapper
import com.veltavo.videoplayer.R

data class TrackViewModel(val id: String, val label: String, val hasAccessibilityFeatures: Boolean = false) {
    companion object {
        fun fromResources(resourcesWrapper: ResourcesWrapper) = TrackViewModel(
            id = "none",
            label = resourcesWrapper.getString(R.string.track_none)
        )
    }
}
