/*
 * Per-purpose consent flags, plus an optional consent token and IAB string.
 */
package com.veltavo.adtech.core.models

data class OneTrustMetadata(
        val advertising: Boolean,
        val consentToken: String?,
        val essential: Boolean,
        val measurePerformance: Boolean,
        val personalization: Boolean,
        val socialMedia: Boolean,
        val iabString: String?
)
