package com.veltavo.adtech.core.modules

import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.models.SessionMetadata

/**
 * Unlike the site filter, limit-ad-tracking is not checked here.
 */
class GdprSessionFilter(
    private val platform: Platform,
    private val gdpr: Boolean
) {
    fun isEligible(session: SessionMetadata): Boolean {
        val isFlagged = isFlagged(session)
        // Without OneTrust data, consent is assumed only where GDPR does not apply
        val consent = session.oneTrustMetadata?.measurePerformance ?: !gdpr
        // Connected TV platforms need no consent, but age-restricted sessions are still excluded.
        return !isFlagged && (
            consent ||
                platform.isConnectedTV
            )
    }
}
