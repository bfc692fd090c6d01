/*
 * Gives a stream of network connection state changes to subscribers.
 */
package com.veltavo.olof.networking

import io.reactivex.Observable

interface ConnectionStateSource {
    val connectionStates: Observable<NetworkConnectionState>
}
