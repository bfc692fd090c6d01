package com.veltavo.utils.connectivity

import android.content.Context
import android.net.ConnectivityManager

/**
 * Gives the system ConnectivityManager to the connectivity providers.
 */
internal class ConnectivityManagerWrapper(context: Context) {
    val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
