package com.veltavo.tve.adtech

import com.veltavo.adtech.core.models.OneTrustMetadata
import com.veltavo.tve.onetrust.consents.CategoryConsentStatus
import com.veltavo.tve.onetrust.consents.ConsentGroup
import com.veltavo.tve.onetrust.consents.ConsentValue

/**
 * Maps consent categories to the flags of OneTrustMetadata; a group absent from the list counts as
 * not given.
 */
object ConsentMapper {

    /**
     * Constructs an OneTrustMetadata object from a list of CategoryConsentStatus objects, an IAB string and a consent token.
     *
     * This method maps each ConsentGroup (advertising, essential, measurement and performance, content personalization,
     * social media) to a boolean indicating whether the user has given consent for that group.
     * It also incorporates the IAB String and the consent token into the resulting OneTrustMetadata object.
     *
     * @param consentList A list of CategoryConsentStatus objects representing the user's consent status for different groups.
     * @param iabString The IAB String.
     * @param consentToken The consent token, if any.
     * @return An OneTrustMetadata object containing boolean flags for each consent group, the IAB string and the consent token.
     */
    fun buildConsentData(
        consentList: List<CategoryConsentStatus>,
        iabString: String,
        consentToken: String?
    ) = OneTrustMetadata(
        advertising = consentList.hasGivenConsent(ConsentGroup.ADVERTISING),
        consentToken = consentToken,
        essential = consentList.hasGivenConsent(ConsentGroup.ESSENTIAL),
        measurePerformance = consentList.hasGivenConsent(ConsentGroup.MEASUREMENT_AND_PERFORMANCE),
        personalization = consentList.hasGivenConsent(ConsentGroup.CONTENT_PERSONALIZATION),
        socialMedia = consentList.hasGivenConsent(ConsentGroup.SOCIAL_MEDIA),
        iabString = iabString
    )

    /**
     * Determines if consent is given for a specific consent group based on this consent list.
     *
     * @param category The category (ConsentGroup) for which to check consent (e.g., ADVERTISING).
     * @return `true` if consent is given for the specified category; `false` otherwise.
     */
    fun List<CategoryConsentStatus>.hasGivenConsent(
        category: ConsentGroup
    ) = firstOrNull {
        // Only the first entry for a category is checked, so a later duplicate with another status
        // is ignored; an empty list yields false for every group.
        it.category == category
    }?.status == ConsentValue.GIVEN
}
