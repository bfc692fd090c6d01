package com.veltavo.tve.adtech

import android.content.SharedPreferences

/**
 * Reads the IAB TCF and US Privacy strings from shared preferences.
 */
class IabConsentStore(private val preferences: SharedPreferences) : ConsentStrings {

    /**
     * A missing key gives an empty string rather than null.
     */
    override fun getUspPrivacyString(): String = preferences.getString(US_PRIVACY_STRING_KEY, "") ?: ""

    /**
     * Returns null when no TCF string is stored.
     */
    override fun getTcString(): String? = preferences.getString(IAB_CONSENT_STRING, null)

    companion object {
        const val IAB_CONSENT_STRING = "IABTCF_TCString"

        private const val US_PRIVACY_STRING_KEY = "IABUSPrivacy_String"
    }
}
