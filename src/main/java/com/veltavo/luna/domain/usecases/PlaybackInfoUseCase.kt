/*
 * Implements ResolverDelegate by forwarding video and channel playback requests to the Sonic
 * repository. Code that depends only on the delegate can therefore fetch playback responses
 * without holding the repository itself.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.contentresolver.ResolverDelegate
import com.veltavo.sonicclient.model.SChannelPlaybackInfo
import com.veltavo.sonicclient.model.SChannelPlaybackResponseV3
import com.veltavo.sonicclient.model.SVideoPlaybackInfo
import com.veltavo.sonicclient.model.SVideoPlaybackResponseV3
import io.reactivex.Flowable

class PlaybackInfoUseCase(
    private val sonicRepository: SonicApiRepository
) : ResolverDelegate {

    /**
     * Returns the repository's stream unchanged, with no mapping or error handling here.
     */
    override fun getVideoPlayback(playbackInfo: SVideoPlaybackInfo): Flowable<SVideoPlaybackResponseV3> {
        return sonicRepository.getVideoPlaybackResponse(playbackInfo)
    }

    override fun getChannelPlayback(playbackInfo: SChannelPlaybackInfo): Flowable<SChannelPlaybackResponseV3> {
        return sonicRepository.getChannelPlaybackResponse(playbackInfo)
    }
}
