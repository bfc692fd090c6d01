/*
 * Drives OneTrustManager with the headless OneTrust SDK, a ConfigStore fed by hand and a
 * DiscoveryEventTracker that records its sends. It checks the start-up order: consents stored on
 * the device are published only after a config carrying the oneTrust feature arrives, not at
 * onStart. It then checks the published statuses, the domain id, whether consent is required and
 * the consents payload after flush. Finally it checks that clearConsents publishes an empty list.
 */
package com.veltavo.tve.onetrust

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.Gson
import com.veltavo.android.events.DiscoveryEvent
import com.veltavo.android.events.exceptions.DiscoveryEventsException
import com.veltavo.android.events.interfaces.IDiscoveryEventHandler
import com.veltavo.android.events.interfaces.IHttpService
import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.ConsentsPayload
import com.veltavo.android.events.payloads.ProductAttributes
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.tve.data.model.DiscoveryEventTrackerAttributes
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.data.model.events.KnownNetworks
import com.veltavo.tve.data.model.events.NetworkTracker
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.onetrust.consents.CategoryConsentStatus
import com.veltavo.tve.onetrust.consents.ConsentGroup
import com.veltavo.tve.onetrust.consents.ConsentValue
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OneTrustManagerTest {

    /**
     * Same behaviour as the eventtracker package's recorder: it keeps every sent event and reports
     * each batch as sent at once, so the events can be read right after flush.
     */
    private class RecordingHttpService : IHttpService {
        val events = mutableListOf<DiscoveryEvent>()
        override fun sendData(events: List<DiscoveryEvent>?, eventHandler: IDiscoveryEventHandler?, lastSentTimeStamp: Long) {
            this.events += events.orEmpty()
            eventHandler?.onSendSucceeded(events.orEmpty(), lastSentTimeStamp)
        }
        override fun onError(exception: DiscoveryEventsException?) = Unit
    }

    @Test
    fun startsOneTrustOnceTheConfigIsLoadedThenPublishesAndTracksTheStoredConsents() {
        // Robolectric's application backs both the shared preferences written below and the
        // connectivity service.
        val context = RuntimeEnvironment.getApplication()
        // What a user chose earlier, as the OneTrust SDK keeps it on the device.
        context.getSharedPreferences("OTT_DEFAULT_USER", Context.MODE_PRIVATE).edit()
            .putInt("C0001", 1).putInt("C0002", 1).putInt("C0003", 0).putInt("C0004", 1).putInt("C0005", 0).commit()
        val http = RecordingHttpService()
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val attributes = DiscoveryEventTrackerAttributes(
            ClientAttributes(
                ClientAttributes.ClientDevice("brand", "maker", "model", "15"), ClientAttributes.OperatingSystem(),
                ClientAttributes.ClientType.MOBILE, "0000", true, ClientAttributes.ConnectionType.UNKNOWN,
            ),
            ProductAttributes("tve", "AHC", "3.53.0", context.packageName),
        )
        // Built with three arguments, so the constructor's own default clock applies.
        val discoveryEventTracker = DiscoveryEventTracker(NetworkTracker(connectivity, KnownNetworks(connectivity)), attributes, http)
        val configStore = ConfigStore(Gson())
        // Built as the app module builds the consent manager.
        val manager = OneTrustManager(
            context,
            OneTrustManager2(OTPublishersHeadlessSDK(context)),
            OneTrustConfigBuilder(),
            OneTrustEventTracker(discoveryEventTracker, EventTracker()),
            OneTrustConsentPolicy(),
            configStore,
        )
        // test() subscribes before onStart so that any emission from start-up on is captured.
        val consents = manager.observeCategoryConsents().test()

        manager.onStart(ProcessLifecycleOwner.get())
        // onStart alone publishes nothing; the config has not arrived yet.
        consents.assertNoValues()

        // Only after this update does a value appear. storageLocation and domainId sit under
        // features.oneTrust.
        configStore.updateConfig(
            LunaConfig.from(
                SConfig().apply {
                    id = "cfg"; name = "ahc-android"
                    config = mapOf("features" to mapOf("oneTrust" to mapOf("storageLocation" to "cdn.example", "domainId" to "dom-1")))
                },
            ),
        )

        // single asserts exactly one emission after the config. Stored 1 is read as GIVEN and 0 as
        // NOT_GIVEN, so C0004=1 gives advertising GIVEN and C0005=0 gives social media NOT_GIVEN.
        val published = consents.values().single()
        assertEquals(ConsentValue.GIVEN, published.first { it.category == ConsentGroup.ADVERTISING }.status)
        assertEquals(ConsentValue.NOT_GIVEN, published.first { it.category == ConsentGroup.SOCIAL_MEDIA }.status)
        // The domain id is taken from the config, not from stored data.
        assertEquals("dom-1", manager.domainId)
        // With choices already stored, consent is not required.
        assertFalse(manager.isConsentRequired)
        discoveryEventTracker.flush()
        val sent = http.events.map { it.payload }.filterIsInstance<ConsentsPayload>().single()
        // Five consents, matching the five keys stored at the start.
        assertEquals(5, sent.consents.size)

        // Clearing must publish an empty list as the latest value and make consent required again.
        manager.clearConsents()
        assertEquals(emptyList<CategoryConsentStatus>(), consents.values().last())
        assertTrue(manager.isConsentRequired)
    }
}
