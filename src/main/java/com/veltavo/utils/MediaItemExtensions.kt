package com.veltavo.utils

import android.net.Uri
import com.veltavo.videoplayer.common.contentmodel.MediaItem

/**
 * The item's content URL as a Uri; an item without one gives Uri.EMPTY.
 */
fun MediaItem.mediaUri(): Uri = contentUrl?.let { Uri.parse(it) } ?: Uri.EMPTY
