/*
 * Tests DefaultMediaItemLoader's resolve path with a shadowed ConnectivityManager and hand-written
 * MediaProvider objects. Each test builds a loader and subscribes test observers to its mediaItems
 * or results, the state relay and, in the first test, the analytics publisher, all before calling
 * loadMediaItem, so no emission is missed. Successful and failed resolves complete asynchronously,
 * so those tests poll with idleUntil. The blocked-mobile case is asserted straight after the call.
 * After every test, the global StreamingPreferences flag is put back to true.
 */
package com.veltavo.playlist

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Looper
import com.veltavo.utils.StreamingPreferences
import com.veltavo.utils.connectivity.ConnectivityManagerWrapper
import com.veltavo.utils.connectivity.ConnectivityProviderFactory
import com.veltavo.utils.connectivity.StreamOverMobileUseCase
import com.veltavo.utils.session.SessionManager
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.PlayerItem
import com.veltavo.videoplayer.common.core.PlayerEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.errors.ContentError
import com.veltavo.videoplayer.common.providers.MediaProvider
import com.veltavo.videoplayer.common.providers.ProviderResult
import com.veltavo.videoplayer.common.utils.ErrorType
import io.reactivex.Single
import java.net.UnknownHostException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultMediaItemLoaderTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The relay and publisher are instance fields, and JUnit makes a new instance per test, so
     * each test sees only its own events.
     */
    private val states = MetadataRelay<PlayerEvent2>()
    private val analytics = EventPublisher<PlayerEvent>()

    /**
     * streamOverMobileAllowed is process-wide, and the third test sets it false, so it is restored
     * after every test to keep that setting from reaching later tests.
     */
    @After
    fun allowMobile() {
        StreamingPreferences.streamOverMobileAllowed = true
    }

    /**
     * Every network built here has INTERNET capability, but NOT_METERED is added only when metered
     * is false. So metered = true leaves the active network metered, which is what the
     * mobile-streaming check reacts to.
     */
    private fun loader(metered: Boolean): DefaultMediaItemLoader {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (!metered) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        // The provider factory is given API level N explicitly instead of the runtime's level.
        val provider = ConnectivityProviderFactory(Build.VERSION_CODES.N, ConnectivityManagerWrapper(context)).createProvider()
        return DefaultMediaItemLoader(states, analytics, SessionManager(), StreamOverMobileUseCase(provider))
    }

    /**
     * Alternates draining the main looper with 5 ms sleeps until done() holds or 5 seconds pass.
     * On timeout it returns quietly, so a hang shows up as a failing assertion afterwards, for
     * example single() on an empty list.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun resolvesTheItemThroughTheProviderAndHandsOnThePlayableItem() {
        val loader = loader(metered = false)
        val items = loader.mediaItems.test()
        val loaded = analytics.observe().test()
        val stateEvents = states.observe().test()
        val provider = object : MediaProvider {
            override fun resolve(mediaItem: MediaItem, wisteriaProperties: String?): Single<ProviderResult> =
                Single.just(ProviderResult.Success(PlayerItem("video-7", null, null, "http://127.0.0.1/v7.mpd", null), mapOf("ANALYTICS_ID" to "a-7")))
        }

        loader.loadMediaItem(MediaItem(mediaId = "video-7", playbackId = "pb-1"), provider, null)
        idleUntil { items.valueCount() > 0 }

        val item = items.values().single()
        // The delivered item combines its sources: contentUrl comes from the provider's
        // PlayerItem, mediaId and playbackId come from the requested MediaItem, and pluginData is
        // the map from ProviderResult.Success.
        assertEquals(listOf("http://127.0.0.1/v7.mpd", "video-7", "pb-1", mapOf("ANALYTICS_ID" to "a-7")), listOf(item.contentUrl, item.mediaId, item.playbackId, item.pluginData))
        assertEquals(PlayerEvent.MediaItemLoaded(item), loaded.values().single())
        // Only the ends of the state sequence are fixed: ContentResolveStart first and Buffering
        // last, with anything in between allowed.
        assertTrue(stateEvents.values().first() is PlayerEvent2.ContentResolveStart)
        assertEquals(PlayerEvent2.Buffering, stateEvents.values().last())
    }

    @Test
    fun aResolveFailureIsPublishedAsAMappedVideoErrorAndTheNextLoadStillDeliversItsItem() {
        val loader = loader(metered = false)
        val stateEvents = states.observe().test()
        val items = loader.mediaItems.test()
        val provider = object : MediaProvider {
            // Resolution fails only for "video-7", with an UnknownHostException. Any other id
            // succeeds as video-8 with empty plugin data.
            override fun resolve(mediaItem: MediaItem, wisteriaProperties: String?): Single<ProviderResult> =
                if (mediaItem.mediaId == "video-7") Single.error(UnknownHostException("content.example"))
                else Single.just(ProviderResult.Success(PlayerItem("video-8", null, null, "http://127.0.0.1/v8.mpd", null), emptyMap()))
        }

        loader.loadMediaItem(MediaItem(mediaId = "video-7"), provider, null)
        idleUntil { stateEvents.values().any { it is PlayerEvent2.VideoError } }

        val error = stateEvents.values().filterIsInstance<PlayerEvent2.VideoError>().single()
        // An UnknownHostException from the provider is published as ErrorType.Generic.Network.
        assertEquals(ErrorType.Generic.Network, error.playerErrorType)
        // The same loader is reused after the failure. mediaItems then holds only video-8, so the
        // error emitted no item and did not end the stream.
        loader.loadMediaItem(MediaItem(mediaId = "video-8"), provider, null)
        idleUntil { items.valueCount() > 0 }
        assertEquals(listOf("video-8"), items.values().map { it.mediaId })
    }

    @Test
    fun streamingOverABlockedMobileNetworkResolvesNothing() {
        StreamingPreferences.streamOverMobileAllowed = false
        val loader = loader(metered = true)
        val results = loader.results.test()
        val items = loader.mediaItems.test()

        // The provider throws if it is ever called, so the test fails if the blocked load reaches
        // resolve.
        loader.loadMediaItem(MediaItem(mediaId = "video-7"), object : MediaProvider {
            override fun resolve(mediaItem: MediaItem, wisteriaProperties: String?): Single<ProviderResult> =
                throw AssertionError("nothing is resolved")
        }, null)

        // This is checked with no looper idling, so the ContentError result must already be
        // published by the time loadMediaItem returns.
        assertTrue((results.values().single() as ProviderResult.Error).error is ContentError)
        items.assertNoValues()
    }
}
