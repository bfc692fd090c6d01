/*
 * Checks EventStreamConfigMapper together with the cast interactor. The config mapped from the
 * device data map is pushed as extra custom data and reaches the receiver with the next content
 * load. A later push with an observed advertising id wins, while a blank observed id leaves the
 * device data's id in place.
 */
package com.veltavo.eventstreamcast

import android.app.Application
import com.veltavo.eventstreamcast.mapper.EventStreamConfigMapper
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.data.CastContentData
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.player.cast.interactor.CastInteractor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventStreamCastTest {
    private val receiver = CastReceiverStandIn()
    /**
     * LIMIT_AD_TRACKING is held as a Boolean and comes back as the boolean limitAdTracking checked
     * below.
     */
    private val deviceData = mapOf(
        "ADVERTISING_ID" to "ad-1",
        "DEVICE_ID" to "device-7",
        "DEVICE_TYPE" to "ANDROID",
        "OS_NAME" to "Android",
        "PRODUCT_NAME" to "Veltavo MAX",
        "LIMIT_AD_TRACKING" to false
    )

    @After
    fun stopKoins() {
        CastDependencies.release()
    }

    @Test
    fun sendsTheEventStreamConfigToTheReceiverWithTheLatestAdvertisingId() {
        val context = RuntimeEnvironment.getApplication()
        receiver.startCastDependencies(context)
        val interactor = CastInteractor.getInteractor()
        val mapper = EventStreamConfigMapper()
        interactor.connect(null)
        receiver.startSession()

        interactor.updateExtraCustomData(mapper.mapToEventStreamConfig(deviceData))
        // Pushed second with ad-2, so it replaces the config built from ad-1.
        interactor.updateExtraCustomData(mapper.mapToEventStreamConfig(deviceData, "ad-2"))
        interactor.loadContent(CastContentData(contentUrl = "https://cdn.example/a.mpd", streamType = CastContentData.StreamType.Buffered))

        val config = receiver.loads.single().mediaInfo!!.customData!!.getJSONObject("eventStreamConfig")
        assertEquals("ad-2", config.getString("advertisingId"))
        assertEquals("device-7", config.getString("deviceId"))
        // The product name arrives lower-cased, as the expected value shows.
        assertEquals("veltavo max", config.getString("product"))
        assertEquals(false, config.getBoolean("limitAdTracking"))
    }

    @Test
    fun aBlankObservedAdvertisingIdKeepsTheOneOfTheDeviceData() {
        // A single space counts as blank, so ad-1 from deviceData is kept.
        val config = EventStreamConfigMapper().mapToEventStreamConfig(deviceData, " ")["eventStreamConfig"]

        assertEquals("ad-1", (config as com.veltavo.eventstreamcast.data.EventStreamConfig).advertisingId)
    }
}
