/*
 * Keeps a live yes/no answer to whether the device has internet. The value starts from a direct
 * capability check and is then updated from the system's default-network callback, which the
 * constructor registers. isConnected can also be called directly for a fresh answer.
 */
package com.veltavo.tve.data.model.events

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Whether the device has a usable network, kept up to date from the system's default network.
 */
class KnownNetworks(private val connectivityManager: ConnectivityManager) {

    /**
     * Seeded by a synchronous check, so observers have a value before any callback fires.
     */
    private val networkCheck = MutableLiveData(isConnected())

    val networkCheckLiveData: LiveData<Boolean>
        get() = networkCheck

    init {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // postValue can be called from the callback's thread, not only the main thread.
                networkCheck.postValue(true)
            }

            override fun onLost(network: Network) {
                // Losing one network may leave another one active, so the state is checked again
                // rather than set to false.
                networkCheck.postValue(isConnected())
            }
        })
    }

    fun isConnected(): Boolean {
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }
}
