package com.veltavo.videoplayer

/**
 * The size of the item image the player asks for (the cast receiver shows it).
 */
object RequestParams {
    const val width = 1280
    const val height = 720
}
