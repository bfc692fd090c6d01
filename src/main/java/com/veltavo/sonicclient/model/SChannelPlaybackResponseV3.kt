/*
 * Pairs a channel's playback info with its channel in one immutable value.
 */
package com.veltavo.sonicclient.model

data class SChannelPlaybackResponseV3(
    val playback: SChannelPlaybackV3,
    val channel: SChannel
)
