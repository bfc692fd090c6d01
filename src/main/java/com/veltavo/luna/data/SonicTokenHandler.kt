/*
 * Keeps the Sonic auth token in memory only, logging each time it is set; null clears it.
 */
package com.veltavo.luna.data

import com.veltavo.sonicclient.handlers.TokenHandler
import timber.log.Timber

class SonicTokenHandler : TokenHandler {

    private var token: String? = null

    override fun getToken(): String? {
        return token
    }

    override fun setToken(token: String?) {
        Timber.d("New token set in Sonic client")
        this.token = token
    }
}
