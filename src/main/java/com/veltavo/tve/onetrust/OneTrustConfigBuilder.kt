/*
 * Collects the three values needed to start the OneTrust SDK through chainable setters. build
 * returns a config only when all three are set, and returns null if any of them is missing.
 */
package com.veltavo.tve.onetrust

import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams

class OneTrustConfigBuilder {

    private var storageLocation: String? = null
    private var domainId: String? = null
    private var languageCode: String? = null

    fun setStorageLocation(location: String?) = apply {
        storageLocation = location
    }

    fun setDomainId(id: String?) = apply {
        domainId = id
    }

    fun setLanguageCode(tag: String) = apply {
        languageCode = tag
    }

    /**
     * For example, setting only storageLocation and domainId leaves languageCode unset, so build
     * returns null.
     */
    fun build(): OneTrustConfig? =
        if (storageLocation != null && domainId != null && languageCode != null) {
            OneTrustConfig(
                storageLocation!!,
                domainId!!,
                languageCode!!,
            )
        } else {
            null
        }

    data class OneTrustConfig(
        val storageLocation: String,
        val domainId: String,
        val languageCode: String = "en",
        val params: OTSdkParams? = null,
    )
}
