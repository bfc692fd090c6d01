/*
 * Works through the player and cast handlers that Koin wires together, and checks what reaches
 * `receiver` in terms of loads and commands. The tests set connection metadata on
 * DiscoveryVideoPlayer and load items through MediaItemLoader. They then start a session and idle
 * the main Looper so queued work runs. A third test sets the TV UI mode and expects no connection
 * at all. tearDown stops Koin and releases the cast dependencies so each test starts from a fresh
 * container.
 */
package com.veltavo.cast

import android.app.Application
import android.app.UiModeManager
import android.content.res.Configuration
import android.os.Looper
import com.google.android.gms.cast.AdBreakInfo
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaStatus
import com.veltavo.di.KoinHolder
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.data.SonicCastConnectionMetadata
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.playlist.MediaItemLoader
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.ads.AdCuePoint
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.ContentKind
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.providers.MediaProvider
import com.veltavo.videoplayer.common.providers.ProviderResult
import com.veltavo.videoplayer.common.utils.ErrorType
import io.reactivex.Single
import java.time.Duration
import discovery.koin.core.qualifier.TypeQualifier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The session's player hands its item to the receiver; the session's cast handlers take its ad breaks and errors. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastSessionManagerTest {
    private val receiver = CastReceiverStandIn()
    /**
     * A later test reads the third field, realm, back from a load's customData.
     */
    private val metadata = SonicCastConnectionMetadata("api.example", "token", "realm", "en", "us", "brand", "app", "VIDEO")
    private val item = MediaItem(mediaId = "show-1", contentUrl = "http://127.0.0.1/show-1.mpd", metadata = MediaItem.Metadata(title = "Title", videoStreamType = ContentKind.Vod))

    @After
    fun tearDown() {
        KoinHolder.stop()
        CastDependencies.release()
    }

    @Test
    fun sendsTheLoadedItemMarksTheReceiverAdBreaksAndStopsTheReceiverOnAnError() {
        val app = RuntimeEnvironment.getApplication()
        receiver.startCastDependencies(app)
        val koin = KoinHolder.getOrStart(app)
        val player = koin.get<DiscoveryVideoPlayer>()
        // Recorded from before the session starts, so the cue points from the later status update
        // are captured.
        val cuePoints = player.adsListObservable.test()

        // The metadata and the item load come before startSession, and the item reaches the
        // receiver once idling runs the session's work.
        player.setConnectionMetadata(metadata)
        koin.get<MediaItemLoader>().loadMediaItem(item, null, null)
        receiver.startSession()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("show-1", receiver.loads.single().mediaInfo!!.contentId)

        // Receiver state is set before the status callback runs: one break at 30_000 ms lasting
        // 15_000 ms, and the player state is playing.
        receiver.mediaInfo = MediaInfo.Builder("show-1")
            .setAdBreaks(listOf(AdBreakInfo.Builder(30_000L).setId("break-1").setDurationInMs(15_000L).build()))
            .build()
        receiver.playerState = MediaStatus.PLAYER_STATE_PLAYING
        receiver.mediaClientCallback!!.onStatusUpdated()
        // The break's start of 30_000 ms becomes the single cue point.
        assertEquals(listOf(AdCuePoint(30_000L)), cuePoints.values().last())

        // A video error published on the player event relay leads the cast handler to send
        // endSession with true to the receiver.
        koin.get<MetadataRelay<PlayerEvent2>>(TypeQualifier(PlayerEvent2::class))
            .publish(PlayerEvent2.VideoError(ErrorType.Video.Unknown, Exception("decoder"), null))
        assertEquals("endSession:true", receiver.commands.last())
    }

    @Test
    fun aConnectedReceiverGetsOneLoadPerPlayedItemAndNoneMoreAfterAnUnknownOne() {
        val app = RuntimeEnvironment.getApplication()
        receiver.startCastDependencies(app)
        val koin = KoinHolder.getOrStart(app)
        val player = koin.get<DiscoveryVideoPlayer>()
        val loader = koin.get<MediaItemLoader>()
        // Resolves every item to an error with code 404.
        val unknown = object : MediaProvider {
            override fun resolve(mediaItem: MediaItem, wisteriaProperties: String?): Single<ProviderResult> =
                Single.just(ProviderResult.Error(Exception("No video ${mediaItem.mediaId}"), 404))
        }

        // Each played item comes with a player view of its own, which sets the session's metadata.
        player.setConnectionMetadata(metadata)
        loader.loadMediaItem(item, null, null)
        receiver.startSession()
        shadowOf(Looper.getMainLooper()).idle()
        player.setConnectionMetadata(metadata)
        // Loaded while connected, so this item reaches the receiver as the second load.
        loader.loadMediaItem(item.copy(mediaId = "show-2"), null, null)
        shadowOf(Looper.getMainLooper()).idle()
        // Subscribed before the failing load so its result is captured.
        val results = loader.results.test()
        player.setConnectionMetadata(metadata)
        loader.loadMediaItem(item.copy(mediaId = "unknown"), unknown, null)
        // Idles the main Looper in 10 ms steps until the failing load yields a result, instead of
        // assuming a single idle is enough.
        while (results.valueCount() == 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        shadowOf(Looper.getMainLooper()).idle()

        // Only the two known items reached the receiver; the unknown one added no load.
        assertEquals(listOf("show-1", "show-2"), receiver.loads.map { it.mediaInfo!!.contentId })
        // The last load's customData carries the realm from the connection metadata.
        assertEquals("realm", receiver.loads.last().mediaInfo!!.customData!!.getString("realm"))
    }

    @Test
    fun onATvTheSessionNeverConnectsToAReceiver() {
        val app = RuntimeEnvironment.getApplication()
        // The UI mode is set to television before the cast dependencies start.
        shadowOf(app.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        receiver.startCastDependencies(app)
        val koin = KoinHolder.getOrStart(app)
        val player = koin.get<DiscoveryVideoPlayer>()

        player.setConnectionMetadata(metadata)
        koin.get<MediaItemLoader>().loadMediaItem(item, null, null)

        // Even after a load in TV mode, no session listener is registered and the player stays
        // unconnected.
        assertNull(receiver.sessionListener)
        assertFalse(player.isConnected())
    }
}
