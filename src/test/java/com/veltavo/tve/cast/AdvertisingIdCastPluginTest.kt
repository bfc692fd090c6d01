/*
 * Checks that the advertising-id cast plugin's first event is the subject named by
 * ADVERTISING_ID_SUBJECT, and that this subject already holds the id stored in the device's secure
 * settings.
 */
package com.veltavo.tve.cast

import android.app.Application
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import com.veltavo.tve.ui.components.utils.AdvertisingIdUtils
import io.reactivex.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdvertisingIdCastPluginTest {

    @Test
    fun publishesTheAdvertisingIdSubjectAndFillsItWithTheDeviceId() {
        val app = RuntimeEnvironment.getApplication()
        // The id is written to the advertising_id key before the utils are built, and isFireOs is
        // true, so that key is where the test expects the id to be read from.
        Settings.Secure.putString(app.contentResolver, "advertising_id", "fire-ad-id")

        val plugin = AdvertisingIdCastPlugin(AdvertisingIdUtils(app, isFireOs = true))
        // blockingFirst blocks until the plugin emits its first event.
        val event = plugin.observeEvents().blockingFirst()

        assertEquals(AdvertisingIdCastPlugin.ADVERTISING_ID_SUBJECT, event.id)
        @Suppress("UNCHECKED_CAST")
        assertEquals("fire-ad-id", (event.data as BehaviorSubject<String>).value)
    }
}
