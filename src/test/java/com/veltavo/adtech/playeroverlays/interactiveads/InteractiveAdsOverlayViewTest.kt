/*
 * Tests InteractiveAdsOverlayView with a fake player, checking what the overlay requests and what
 * it emits. Player implements both player interfaces, with playerAds feeding adEventObservable and
 * adEvents receiving the overlay's output. The first test gives the view a context whose resources
 * return a loopback URL for the config string and waits for that request. The second assigns
 * a.sharedManager().b beforehand, feeds a branelio_selector AdStart, and checks the emitted event
 * order and the view's visibility. tearDown clears that field and PlayerOverlayHolder.provider, so
 * neither test's setup leaks into the other.
 */
package com.veltavo.adtech.playeroverlays.interactiveads

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Looper
import android.view.View
import com.branelio.blsdk.BLCore.a
import com.branelio.blsdk.BLCore.c
import com.sun.net.httpserver.HttpServer
import com.veltavo.adtech.R
import com.veltavo.adtech.playeroverlays.PlayerOverlayHolder
import com.veltavo.videoplayer.common.ads.AdEventSource
import com.veltavo.videoplayer.common.ads.event.AdEvent
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.FullScreenMode
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.plugin.ads.AdBreakData
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.veltavo.videoplayer.common.plugin.ads.AdEvent as PlayerAdEvent

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InteractiveAdsOverlayViewTest {

    /**
     * All streams the overlay does not use are Observable.never(), so only the ad events drive the
     * test.
     */
    private class Player : PlayerEventStreams, AdEventSource {
        val playerAds = PublishSubject.create<PlayerAdEvent>()
        override val upNextClickedObservable: Observable<MediaItem> = Observable.never()
        override val adEventObservable: Observable<PlayerAdEvent> = playerAds
        override val fullscreenModeObservable: Observable<FullScreenMode> = Observable.never()
        override val playerStateObservable: Observable<PlayerEvent2> = Observable.never()
        override fun observeVisible(): Observable<Boolean> = Observable.never()
        override fun observeBuffering(): Observable<Boolean> = Observable.never()
        override fun contentRatingOverlayVisibility(): Observable<Boolean> = Observable.never()
        /**
         * A PublishSubject, so a test observer on it sees every event the overlay emits after it
         * subscribes.
         */
        override val adEvents: PublishSubject<AdEvent> = PublishSubject.create()
    }

    @After
    fun tearDown() {
        a.sharedManager().b = null
        PlayerOverlayHolder.provider = null
    }

    @Test
    fun `the first interactive-ad overlay has BLCore fetch its config from the configured server`() {
        // A blocking queue, so the test thread can wait for a request handled on the server's
        // thread.
        val requests = LinkedBlockingQueue<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Records the path of any request and answers 200 with no body.
            createContext("/") { requests += it.requestURI.path; it.sendResponseHeaders(200, -1); it.close() }
            start()
        }
        val app = RuntimeEnvironment.getApplication()
        // The app with BrightLine's config setting pointed at this test's server.
        val context = object : ContextWrapper(app) {
            // Built from the application's assets, metrics and configuration; only the config-URL
            // string id is overridden.
            private val res = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
                override fun getString(id: Int): String =
                    if (id == R.string.branelio_config_url) "http://127.0.0.1:${server.address.port}/config/1024" else super.getString(id)
            }
            override fun getResources(): Resources = res
            // Returns the wrapper itself, so code that asks for the application context still sees
            // the overridden resources.
            override fun getApplicationContext(): Context = this
        }
        // Interactive ads are enabled and the alternate config is off, so the default config
        // string is the one read.
        PlayerOverlayHolder.provider = object : PlayerOverlayHolder.OverlayProvider {
            override fun isBraneLioAlternateConfig() = false
            override fun isInteractiveAdsEnabled() = true
            override fun getEventStreamConfig() = null
        }

        InteractiveAdsOverlayView(context).attachToPlayer(Player())

        // Waits up to 20 s for the first request; a null result fails the comparison.
        assertEquals("/config/1024", requests.poll(20, TimeUnit.SECONDS))
        server.stop(0)
    }

    @Test
    fun `on the interactive-ad overlay a BrightLine selector ad pauses, and when unavailable seeks past its slot and hides the overlay`() {
        val context = RuntimeEnvironment.getApplication()
        // BLCore was set up by an earlier player, so the adapter takes it over without a config request.
        a.sharedManager().b = WeakReference(object : c {
            override fun a() = Unit; override fun b(event: String?) = Unit; override fun c() = Unit
            override fun d(libraryVersion: String?, error: String?) = Unit; override fun e() = Unit
            override fun f(libraryVersion: String?) = Unit; override fun g() = Unit; override fun h() = Unit
            override fun i() = Unit; override fun j(error: String?) = Unit; override fun k() = Unit
            override fun l() = Unit; override fun m() = Unit; override fun n() = Unit; override fun o() = Unit
            override fun p() = Unit; override fun q() = Unit
        })
        PlayerOverlayHolder.provider = object : PlayerOverlayHolder.OverlayProvider {
            override fun isBraneLioAlternateConfig() = false
            override fun isInteractiveAdsEnabled() = true
            override fun getEventStreamConfig() = null
        }
        // Uses the plain application context, since no config request is expected here.
        val view = InteractiveAdsOverlayView(context)
        val player = Player()
        // Subscribed before attachToPlayer, so nothing the overlay emits is missed.
        val events = player.adEvents.test()
        view.attachToPlayer(player)

        player.playerAds.onNext(
            PlayerAdEvent.AdStart(
                AdBreakData.AdBreakInfo2.AdMetadata(
                    1, 30_000, 0, 30_000, null, 60_000, true,
                    "branelio_selector", "creative-1", 0, 90_000
                )
            )
        )
        // Runs the main-looper work the AdStart triggers before the emitted events are read.
        shadowOf(Looper.getMainLooper()).idle()

        // Expected order is AdPaused, then AdSelectorCompleted with 90_000 (the metadata's last
        // value), then AdLoadError, after which the view is GONE.
        assertEquals(AdEvent.AdPaused, events.values()[0])
        assertEquals(AdEvent.AdSelectorCompleted(90_000), events.values()[1])
        assertTrue(events.values()[2] is AdEvent.AdLoadError)
        assertEquals(View.GONE, view.visibility)
    }
}
