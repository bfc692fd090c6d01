/*
 * Helpers for a sticky top item: isTopItemSticky checks the first renderer's sticky flag and
 * segment key or expanded flag, and filteredComponentRenderers drops that item.
 */
package com.veltavo.luna.presentation.stickyheader

import com.veltavo.luna.templateengine.ComponentRenderer

internal fun List<ComponentRenderer>.filteredComponentRenderers(): List<ComponentRenderer> =
    if (isTopItemSticky()) drop(1) else this

internal fun List<ComponentRenderer>.isTopItemSticky(): Boolean =
    isNotEmpty() && first().run {
        isSticky
            && (segmentKey in listOf("playlist-player", "player", "taxonomy-container") || expanded)
    }
