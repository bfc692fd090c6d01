/*
 * Checks which provider ConnectivityProviderFactory.createProvider picks for an SDK level and what
 * that provider reports. At N it gives DefaultConnectivityProvider, which reads the capabilities
 * of the manager's active network; at M it gives LegacyConnectivityProvider. Both tests use the
 * Robolectric application's ConnectivityManager, and only the first fills its shadow with
 * capabilities.
 */
package com.veltavo.utils.connectivity

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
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
class ConnectivityProviderFactoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Test
    fun theDefaultProviderReadsTheActiveNetworksCapabilities() {
        // The capabilities hold INTERNET but not VALIDATED, so the expected pair is connected
        // true, validated false.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Registered under manager.activeNetwork, the network the default provider is expected to
        // read.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)

        // The SDK level is passed in rather than read from Build, so one run covers both branches.
        val provider = ConnectivityProviderFactory(Build.VERSION_CODES.N, ConnectivityManagerWrapper(context)).createProvider()

        assertTrue(provider is DefaultConnectivityProvider)
        assertEquals(listOf(true, false), listOf(provider.isConnected, provider.hasValidatedNetwork))
    }

    @Test
    fun olderSystemsGetTheLegacyProvider() {
        val provider = ConnectivityProviderFactory(Build.VERSION_CODES.M, ConnectivityManagerWrapper(context)).createProvider()

        assertTrue(provider is LegacyConnectivityProvider)
        // No capabilities are set here; the result rests on the shadow manager's own default
        // network state.
        assertTrue(provider.isConnected)
    }
}
