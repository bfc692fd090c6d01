/*
 * Wraps the two playback requests that SonicPlaybackProvider makes, one for videos and one for
 * live channels; each returns a Flowable, and the provider uses only its first item.
 */
package com.veltavo.luna.data.contentresolver

import com.veltavo.sonicclient.model.SChannelPlaybackInfo
import com.veltavo.sonicclient.model.SChannelPlaybackResponseV3
import com.veltavo.sonicclient.model.SVideoPlaybackInfo
import com.veltavo.sonicclient.model.SVideoPlaybackResponseV3
import io.reactivex.Flowable

interface ResolverDelegate {

    fun getVideoPlayback(playbackInfo: SVideoPlaybackInfo): Flowable<SVideoPlaybackResponseV3>

    fun getChannelPlayback(playbackInfo: SChannelPlaybackInfo): Flowable<SChannelPlaybackResponseV3>
}
