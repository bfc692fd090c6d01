/*
 * Chooses the connectivity provider by SDK level: API 24 (N) and newer get
 * DefaultConnectivityProvider, and older levels get LegacyConnectivityProvider, both using the
 * same manager wrapper.
 */
package com.veltavo.utils.connectivity

import android.os.Build.VERSION_CODES

internal class ConnectivityProviderFactory(
    private val androidSdkVersion: Int,
    private val connectivityManagerWrapper: ConnectivityManagerWrapper
    ) {
    fun createProvider(): ConnectivityProvider = if (androidSdkVersion >= VERSION_CODES.N) {
        DefaultConnectivityProvider(connectivityManagerWrapper)
    } else {
        LegacyConnectivityProvider(connectivityManagerWrapper)
    }
}
