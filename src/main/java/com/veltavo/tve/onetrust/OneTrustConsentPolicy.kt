package com.veltavo.tve.onetrust

import com.veltavo.tve.onetrust.consents.CategoryConsentStatus
import com.veltavo.tve.onetrust.consents.ConsentValue

/**
 * Decides whether the user still has to be asked for consent: so long as any category has no
 * collected answer.
 */
class OneTrustConsentPolicy {

    fun isConsentRequired(consents: List<CategoryConsentStatus>): Boolean =
        consents.isEmpty() || consents.any { it.status == null || it.status == ConsentValue.NOT_COLLECTED }
}
