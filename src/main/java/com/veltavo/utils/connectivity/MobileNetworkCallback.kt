/*
 * Network callback that publishes a MobileNetworkNotAllowed video error to the player event relay.
 * It does this when a network's changed capabilities include cellular transport and
 * StreamingPreferences does not allow mobile streaming. The check runs on every capability change,
 * so repeated changes can publish the error more than once.
 */
package com.veltavo.utils.connectivity

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.veltavo.utils.StreamingPreferences
import com.veltavo.utils.TaskRunner
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.utils.ErrorType

internal class MobileNetworkCallback(private val playerStateObservable: MetadataRelay<PlayerEvent2>) : ConnectivityManager.NetworkCallback() {
    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities,
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)

        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && !StreamingPreferences.canStreamOverMobile()) {
            val exception = Exception("Stream over mobile network is not allowed by the user")
            val error = PlayerEvent2.VideoError(ErrorType.NetworkError.MobileNetworkNotAllowed, exception, exception.message)

            // The event is handed to TaskRunner rather than accepted within the callback's own
            // call.
            TaskRunner.execute {
                playerStateObservable.accept(error)
            }
        }
    }

}
