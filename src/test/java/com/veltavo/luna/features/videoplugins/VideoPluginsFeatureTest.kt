/*
 * Wires VideoPluginsFeature to a PluginRegistry and to real use cases over
 * StandInSonicRepository's repository, meta handler and persistent store. It then checks the
 * registry's plugin params and factories. The params arrive asynchronously, so the test polls with
 * a local helper that drains the main looper. The user id is changed mid-test to show that the
 * params follow it, and release must leave the params empty.
 */
package com.veltavo.luna.features.videoplugins

import android.app.Application
import android.os.Looper
import com.veltavo.luna.data.StandInSonicRepository
import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.domain.usecases.MetaUseCase
import com.veltavo.luna.domain.usecases.progress.ReportProgressUseCase
import com.veltavo.luna.domain.usecases.user.GetAuthTokenUseCase
import com.veltavo.luna.domain.usecases.user.GetLoggedInUserIdUseCase
import com.veltavo.luna.features.plugins.PluginRegistry
import com.veltavo.luna.plugins.progress.PlaybackProgressReporter
import com.veltavo.luna.plugins.progress.ProgressPlugin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoPluginsFeatureTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Closed after each test by stopServer.
     */
    private val sonic = StandInSonicRepository(app)

    @After
    fun stopServer() = sonic.close()

    @Test
    fun thePluginsGetTheViewerAndTheSiteSonicNamesAndTheProgressReporterIsRegistered() {
        // Luna's start-up listens to its stored settings.
        sonic.persistentStore.startListening()
        // First user id; it is replaced by "USR-2002" later to prove that changes reach the
        // registry.
        val profiles = UserProfileStore(sonic.persistentStore).apply { setUserId("USR-1001") }
        val registry = PluginRegistry()
        // The same factory instance must turn out to be the only registered factory.
        val progress = ProgressPlugin.ProgressPluginFactory(PlaybackProgressReporter.ReporterFactory(ReportProgressUseCase(sonic.repository)))
        val feature = VideoPluginsFeature(
            registry, progress, MetaUseCase(sonic.metaHandler), GetLoggedInUserIdUseCase(profiles), GetAuthTokenUseCase(profiles)
        )

        feature.initialize(emptyList())
        feature.registerProgressReporting()
        // Polls for up to 20 000 ms, idling the main looper and sleeping 5 ms each pass. A timeout
        // returns silently, so it surfaces as a failed assertion below.
        fun until(done: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 20_000
            while (!done() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
        }
        // SITE_ID is awaited only after a show is fetched, so the site id is expected to come in
        // with that response.
        sonic.repository.getShow("SHW-1").blockingGet()
        until { registry.pluginParams["SITE_ID"] != null }
        profiles.setUserId("USR-2002")
        until { registry.pluginParams["VIEWER_USER_ID"] == "USR-2002" }

        // An exact map: the new user id has replaced the old one and no other keys are present.
        assertEquals(mapOf("VIEWER_USER_ID" to "USR-2002", "SITE_ID" to "veltavo-it"), registry.pluginParams)
        assertEquals(listOf(progress), registry.getFactories())
        feature.release()
        assertEquals(emptyMap<String, Any>(), registry.pluginParams)
    }
}
