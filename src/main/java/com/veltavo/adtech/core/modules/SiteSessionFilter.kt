/*
 * Decides whether a session qualifies for ads under per-market rules. The session must not be
 * flagged, must not limit ad tracking, and must have advertising consent unless the platform is
 * connected TV.
 */
package com.veltavo.adtech.core.modules

import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.models.SessionMetadata

class SiteSessionFilter(
    private val platform: Platform,
    private val siteId: Market
) {
    fun isEligible(session: SessionMetadata): Boolean {
        // A null limitAdTracking counts as restricted, so the session is rejected.
        val isRestricted = session.limitAdTracking ?: true
        val isFlagged = isFlagged(session)
        // These sites assume advertising consent when no OneTrust data is present
        val useConsent = siteId in
            setOf(Market.BR, Market.CA, Market.PH)
        // For example, with no OneTrust data a BR session gets consent, but a session in any other
        // market does not.
        val consent = session.oneTrustMetadata?.advertising ?: useConsent

        return !isFlagged &&
            !isRestricted &&
            (
                consent ||
                    platform.isConnectedTV
                )
    }
}
