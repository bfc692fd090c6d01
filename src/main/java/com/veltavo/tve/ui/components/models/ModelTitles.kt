/*
 * JvmName exposes these top-level functions to Java under the class name ModelTitles.
 */
@file:JvmName("ModelTitles")

package com.veltavo.tve.ui.components.models

import com.veltavo.common.isNotNullOrEmpty

fun resolveTitle(model: ListItemModel): String {
    // Only link, show and video models yield a network title; any other ListItemModel,
    // ListChannelModel included, gives an empty string.
    return when (model) {
        is ListLinkModel -> model.network.orEmpty()
        is ListShowModel -> model.network.orEmpty()
        is ListVideoModel -> when {
            // A video with a null or empty network falls back to its channel name.
            model.network.isNotNullOrEmpty() -> model.network.orEmpty()
            else -> model.channel?.name.orEmpty()
        }

        else -> ""
    }
}
