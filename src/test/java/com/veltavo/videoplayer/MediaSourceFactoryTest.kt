package com.veltavo.videoplayer

import android.app.Application
import com.veltavo.drm.DrmMediaProvider
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.PlayerItemDrm
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaSourceFactoryTest {
    private val keysetsAsked = mutableListOf<ByteArray?>()
    private val noDrm = object : DrmMediaProvider {
        override fun getDrmSessionProvider(keysetId: ByteArray?): DrmSessionManagerProvider? {
            keysetsAsked += keysetId
            return null
        }
    }
    private val context = RuntimeEnvironment.getApplication()

    private fun item(type: MediaItem.StreamType2) =
        MediaItem(contentUrl = "http://127.0.0.1:1/stream", mediaType = type.value)

    @Test
    fun buildsTheSourceThatMatchesTheStreamType() {
        val factory = MediaSourceFactory(noDrm, null)

        val sources = listOf(MediaItem.StreamType2.DASH, MediaItem.StreamType2.HLS, MediaItem.StreamType2.OTHER)
            .map { factory.createMediaSource(context, item(it)) }

        assertTrue(sources[0] is DashMediaSource)
        assertTrue(sources[1] is HlsMediaSource)
        assertTrue(sources[2] is ProgressiveMediaSource)
        assertEquals("http://127.0.0.1:1/stream", sources[1].mediaItem.localConfiguration?.uri.toString())
        assertEquals(listOf<ByteArray?>(null, null, null), keysetsAsked)
    }

    @Test(expected = IllegalArgumentException::class)
    fun aDownloadedItemNeedsTheDownloadCache() {
        MediaSourceFactory(noDrm, null).createMediaSource(
            context,
            item(MediaItem.StreamType2.DASH_DOWNLOAD).copy(playerDrm = PlayerItemDrm(keysetId = byteArrayOf(1)))
        )
    }
}
