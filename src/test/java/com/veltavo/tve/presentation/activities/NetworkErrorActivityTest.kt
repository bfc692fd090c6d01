/*
 * Checks that NetworkErrorActivity finishes once a network becomes available. The default network
 * is first marked inactive. KnownNetworks wraps the real ConnectivityManager and reaches the
 * activity through Koin. The test then fires onAvailable on every callback registered with the
 * connectivity shadow.
 */
package com.veltavo.tve.presentation.activities

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.veltavo.tve.data.model.events.KnownNetworks
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkErrorActivityTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun closesWhenTheNetworkComesBack() {
        val connectivity = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setDefaultNetworkActive(false)
        val knownNetworks = KnownNetworks(connectivity)
        startKoin { modules(module { single { knownNetworks } }) }
        val activity = Robolectric.buildActivity(NetworkErrorActivity::class.java).setup().get()
        assertFalse(activity.isFinishing)

        val network: Network = ShadowNetwork.newInstance(1)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
        // Idling the activity's main looper runs the work posted from the network callback before
        // isFinishing is read.
        shadowOf(activity.mainLooper).idle()

        assertTrue(activity.isFinishing)
    }
}
