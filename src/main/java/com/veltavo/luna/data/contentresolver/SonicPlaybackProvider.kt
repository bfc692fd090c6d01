/*
 * Turns a player MediaItem into a ProviderResult by requesting channel or video playback through
 * ResolverDelegate and mapping the response with PlaybackItemMapper. resolve picks the request
 * kind. fetchChannel or fetchVideo then takes the first emitted response, observed on the Android
 * main thread. A build helper binds that response into the mapper and reads back the content item
 * and analytics map. An upstream that completes without emitting makes firstOrError fail with
 * NoSuchElementException, and that also ends as a ProviderResult.Error.
 */
package com.veltavo.luna.data.contentresolver

import com.veltavo.luna.mappers.PlaybackItemMapper
import com.veltavo.luna.mappers.SonicErrorMapper
import com.veltavo.luna.utils.DeviceInfoProvider
import com.veltavo.sonicclient.model.SChannelPlaybackInfo
import com.veltavo.sonicclient.model.SChannelPlaybackResponseV3
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.sonicclient.model.SVideoPlaybackInfo
import com.veltavo.sonicclient.model.SVideoPlaybackResponseV3
import com.veltavo.sonicclient.rx.SonicException
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.ContentKind
import com.veltavo.videoplayer.common.providers.MediaProvider
import com.veltavo.videoplayer.common.providers.ProviderResult
import io.reactivex.android.schedulers.AndroidSchedulers

class SonicPlaybackProvider(
    private val resolverDelegate: ResolverDelegate,
    private val sonicErrorMapper: SonicErrorMapper,
    private val contentMapper: PlaybackItemMapper,
    private val deviceInfoProvider: DeviceInfoProvider
) : MediaProvider {

    /**
     * Only metadata marked LivePlaybackType takes the channel path; null metadata or any other
     * stream type goes to the video path. Both requests carry the media id, the device info JSON
     * and the nullable wisteriaProperties unchanged.
     */
    override fun resolve(mediaItem: MediaItem, wisteriaProperties: String?) =
        if (mediaItem.metadata?.videoStreamType == ContentKind.LivePlaybackType) {
            fetchChannel(
                SChannelPlaybackInfo.getInstance(mediaItem.mediaId, deviceInfoProvider.deviceInfoJson, wisteriaProperties),
                mediaItem
            )
        } else {
            fetchVideo(
                SVideoPlaybackInfo.getInstance(mediaItem.mediaId, deviceInfoProvider.deviceInfoJson, wisteriaProperties),
                mediaItem
            )
        }

    fun Throwable.toErrorResult(): ProviderResult =
        if (this is SonicException) {
            val errorModel = sonicErrorMapper.mapError(this)
            ProviderResult.Error(this, this.statusCode, errorModel)
        } else {
            ProviderResult.Error(this)
        }

    fun SChannelPlaybackResponseV3.buildChannelResult(mediaItem: MediaItem): ProviderResult {
        // A channel response has no video, so its channel is wrapped in an otherwise empty SVideo
        // to give bindSources the same argument shape as the video path.
        val video = SVideo().apply {
            this.channel = this@buildChannelResult.channel
        }

        // bindSources has to run before the two build calls below, which take no arguments and so
        // depend on what the mapper was given here.
        contentMapper.bindSources(this.playback, video, mediaItem)

        val playerItem = contentMapper.buildContentItem()
        val analyticsMap = contentMapper.buildAnalyticsMap()
        // A null item from the mapper becomes an Error, so callers never get a Success without an
        // item.
        return if (playerItem != null) {
            ProviderResult.Success(playerItem, analyticsMap)
        } else {
            // The message names the channel id, which prints as null when the response has no
            // channel.
            ProviderResult.Error(Exception("Playback was null for channelId: ${this.channel?.id}"))
        }
    }

    fun SVideoPlaybackResponseV3.buildVideoResult(mediaItem: MediaItem): ProviderResult {
        // Same bind-then-build order as buildChannelResult, but the response's own video, which
        // may be null, is passed straight to the mapper.
        contentMapper.bindSources(this.playback, this.video, mediaItem)
        val videoLevelPlaybackItem = contentMapper.buildContentItem()
        val analyticsMap = contentMapper.buildAnalyticsMap()
        return if (videoLevelPlaybackItem != null) {
            ProviderResult.Success(videoLevelPlaybackItem, analyticsMap)
        } else {
            ProviderResult.Error(Exception("Playback was null for videoId: ${this.video?.id}"))
        }
    }

    /**
     * A playback exception in a successful response is turned into an Error result before any
     * mapping; stream errors also end as an Error result, never as a stream error.
     */
    fun fetchChannel(playbackInfo: SChannelPlaybackInfo, mediaItem: MediaItem) =
        resolverDelegate
            .getChannelPlayback(playbackInfo)
            .observeOn(AndroidSchedulers.mainThread())
            .firstOrError()
            .map { response ->
                response.playback?.exception?.toErrorResult()
                    ?: response.buildChannelResult(mediaItem)
            }
            .onErrorReturn { error -> error.toErrorResult() }

    /**
     * Same flow as fetchChannel: embedded playback exceptions win over mapping, and thrown errors
     * become an Error result.
     */
    fun fetchVideo(playbackInfo: SVideoPlaybackInfo, mediaItem: MediaItem) =
        resolverDelegate
            .getVideoPlayback(playbackInfo)
            .observeOn(AndroidSchedulers.mainThread())
            .firstOrError()
            .map { response ->
                response.playback?.exception?.toErrorResult()
                    ?: response.buildVideoResult(mediaItem)
            }
            .onErrorReturn { error -> error.toErrorResult() }
}
