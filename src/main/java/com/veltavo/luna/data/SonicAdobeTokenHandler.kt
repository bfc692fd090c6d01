/*
 * Holds the Adobe token in memory for the Sonic client, logging each replacement; setting null
 * clears it.
 */
package com.veltavo.luna.data

import com.veltavo.sonicclient.handlers.AdobeTokenHandler
import timber.log.Timber

class SonicAdobeTokenHandler : AdobeTokenHandler {
    private var adobeToken: String? = null

    override fun getAdobeToken(): String? {
        return adobeToken
    }

    override fun setAdobeToken(token: String?) {
        Timber.d("New adobe token set in Sonic client")
        this.adobeToken = token
    }
}
