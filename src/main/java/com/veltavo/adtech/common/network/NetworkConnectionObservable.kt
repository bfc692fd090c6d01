package com.veltavo.adtech.common.network

import io.reactivex.subjects.Subject

/**
 * Source of the device's network connection state.
 */
interface NetworkConnectionObservable {
    val connectionSubject: Subject<NetworkConnectionState>
}
