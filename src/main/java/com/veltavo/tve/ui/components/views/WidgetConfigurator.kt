package com.veltavo.tve.ui.components.views

import com.veltavo.tve.ui.components.models.ListVideoModel

/**
 * A widget is set up to open an item only when the item may be played; otherwise the caller leaves
 * the row unclickable.
 */
fun ensureConfigurator(widget: BaseWidget<*>, item: ListVideoModel): Boolean =
    widget.isEnabled && item.playbackAllowed
