/*
 * Checks the event stream cast plugin once it has app metadata: its config goes out with each
 * later cast load, an advertising id emitted on the subject found in that metadata replaces the
 * first one, and ids emitted after ON_DESTROY are ignored. The cast graph is started, connected
 * and put into a session before the plugin is built. The content load at the end carries the
 * config to the receiver.
 */
package com.veltavo.eventstreamcast

import android.app.Application
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.data.CastContentData
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.videoplayer.common.plugin.PluginAppMetadata
import com.veltavo.videoplayer.common.plugin.PluginLifecycleEvent
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventStreamCastPluginTest {
    private val receiver = CastReceiverStandIn()

    @After
    fun stopKoins() {
        // Releases the cast dependency graph so the next test can start its own.
        CastDependencies.release()
    }

    @Test
    fun thePluginSendsTheConfigOnAppMetadataAndAgainOnEachNewAdvertisingIdUntilDestroyed() {
        val context = RuntimeEnvironment.getApplication()
        receiver.startCastDependencies(context)
        val interactor = CastInteractor.getInteractor()
        interactor.connect(null)
        receiver.startSession()
        val advertisingIds = PublishSubject.create<String>()
        val plugin = EventStreamCastPluginFactory(context).build()

        plugin.onAppMetadata(
            PluginAppMetadata(
                mapOf(
                    "ADVERTISING_ID" to "ad-1",
                    "DEVICE_ID" to "device-7",
                    "ADVERTISING_ID_SUBJECT" to advertisingIds
                )
            )
        )
        advertisingIds.onNext("ad-2")
        plugin.onPlayerEvent(PluginLifecycleEvent.ON_DESTROY)
        // Comes after ON_DESTROY, so the config must still hold ad-2.
        advertisingIds.onNext("ad-3")
        interactor.loadContent(CastContentData(contentUrl = "https://cdn.example/a.mpd", streamType = CastContentData.StreamType.Buffered))

        // Exactly one load must reach the receiver; the config rides in its custom data.
        val config = receiver.loads.single().mediaInfo!!.customData!!.getJSONObject("eventStreamConfig")
        assertEquals("ad-2", config.getString("advertisingId"))
        assertEquals("device-7", config.getString("deviceId"))
        plugin.release()
    }
}
