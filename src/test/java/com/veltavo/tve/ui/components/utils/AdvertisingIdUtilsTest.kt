/*
 * Checks that AdvertisingIdUtils loads the advertising id and the limit-tracking flag when onStart
 * is called. With isFireOs true, both values are read from Settings.Secure and one value is
 * published on observeAdvertisingId; with isFireOs false, both getters stay null. The IO scheduler
 * is swapped for trampoline before each test and reset after, so the load finishes inside the
 * onStart call and the assertions can follow it directly.
 */
package com.veltavo.tve.ui.components.utils

import android.app.Application
import android.provider.Settings
import androidx.lifecycle.ProcessLifecycleOwner
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdvertisingIdUtilsTest {

    /**
     * A getter, so every access returns the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * trampoline runs IO work on the calling thread, so onStart returns only after loading is
     * done.
     */
    @Before
    fun runIoInPlace() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    @After
    fun resetRx() = RxJavaPlugins.reset()

    @Test
    fun fireOsIdIsLoadedFromSettingsWhenTheAppStartsAndPublished() {
        Settings.Secure.putString(app.contentResolver, "advertising_id", "fire-ad-id")
        Settings.Secure.putInt(app.contentResolver, "limit_ad_tracking", 1)
        val utils = AdvertisingIdUtils(app, isFireOs = true)
        // Subscribed before onStart, so the value emitted during start is captured by the
        // TestObserver.
        val published = utils.observeAdvertisingId().test()

        utils.onStart(ProcessLifecycleOwner.get())

        assertEquals("fire-ad-id", utils.getAdvertisingId())
        // The stored int 1 reads back as true.
        assertEquals(true, utils.isLimitAdTrackingEnabled())
        // Exactly one value, so starting publishes the loaded id once.
        published.assertValueCount(1)
    }

    @Test
    fun withoutPlayServicesTheIdStaysUnknown() {
        val utils = AdvertisingIdUtils(app, isFireOs = false)

        utils.onStart(ProcessLifecycleOwner.get())

        assertNull(utils.getAdvertisingId())
        assertNull(utils.isLimitAdTrackingEnabled())
    }
}
