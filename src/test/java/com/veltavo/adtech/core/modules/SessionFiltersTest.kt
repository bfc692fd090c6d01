/*
 * Checks two session eligibility filters against SessionMetadata built field by field.
 * GdprSessionFilter is keyed by platform and a gdpr flag, and SiteSessionFilter by platform and
 * market; each answers isEligible for one session.
 */
package com.veltavo.adtech.core.modules

import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.models.OneTrustMetadata
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.User
import org.junit.Assert.assertEquals
import org.junit.Test

class SessionFiltersTest {
    private val adult = User(isSubscriber = false, ageRestriction = false, email = null, userId = "u1")
    /**
     * The helper's advertising and measure values go to the first and fourth constructor
     * arguments; the other consent fields stay fixed.
     */
    private fun oneTrust(advertising: Boolean, measure: Boolean) =
        OneTrustMetadata(advertising, null, true, measure, false, false, null)

    @Test
    fun gdprFilterNeedsMeasurementConsentExceptOnConnectedTvAndAlwaysExcludesRestrictedUsers() {
        // With gdpr on for a phone platform, missing consent data means ineligible, while
        // measurement consent without advertising consent is enough; gdpr off, or the TV platform,
        // passes an adult user without consent data.
        val gdprPhone = GdprSessionFilter(Platform.ANDROID, gdpr = true)
        assertEquals(false, gdprPhone.isEligible(SessionMetadata(user = adult)))
        assertEquals(true, gdprPhone.isEligible(SessionMetadata(user = adult, oneTrustMetadata = oneTrust(false, true))))
        assertEquals(true, GdprSessionFilter(Platform.ANDROID, gdpr = false).isEligible(SessionMetadata(user = adult)))
        assertEquals(true, GdprSessionFilter(Platform.ANDROIDTV, gdpr = true).isEligible(SessionMetadata(user = adult)))
        // No user information counts as age restricted.
        assertEquals(false, GdprSessionFilter(Platform.ANDROIDTV, gdpr = false).isEligible(SessionMetadata()))
    }

    @Test
    fun siteFilterAssumesConsentOnlyOnSomeSitesAndNeedsUnlimitedTracking() {
        // With tracking not limited, BR is eligible without consent data but AT is not. Consent
        // data lacking advertising consent makes BR ineligible, and an unknown tracking limit on
        // the TV platform is ineligible.
        val session = SessionMetadata(user = adult, limitAdTracking = false)
        assertEquals(true, SiteSessionFilter(Platform.ANDROID, Market.BR).isEligible(session))
        assertEquals(false, SiteSessionFilter(Platform.ANDROID, Market.AT).isEligible(session))
        assertEquals(false, SiteSessionFilter(Platform.ANDROID, Market.BR).isEligible(session.copy(oneTrustMetadata = oneTrust(false, true))))
        assertEquals(false, SiteSessionFilter(Platform.ANDROIDTV, Market.BR).isEligible(session.copy(limitAdTracking = null)))
    }
}
