/*
 * Each subclass names one session field and carries its new value, and
 * SessionMetadataStore.dispatch turns every subclass into an update of that field alone. The
 * constructors are internal, so only this module can create actions.
 */
package com.veltavo.tve.adtech.state

import com.veltavo.adtech.core.models.OneTrustMetadata
import com.veltavo.adtech.core.models.User

sealed class AdTechAction {
    internal data class UserUpdate(val userUpdate: User?) : AdTechAction()
    internal data class AdvertisingIdUpdate(val advertisingId: String?) : AdTechAction()
    internal data class OneTrustMetadataUpdate(val oneTrustMetadata: OneTrustMetadata?) : AdTechAction()
    internal data class LimitAdTrackingUpdate(val limitAdTracking: Boolean?) : AdTechAction()
    internal data class CollectionIdUpdate(val collectionId: String?) : AdTechAction()
    internal data class IsLoggedInUpdate(val isLoggedIn: Boolean?) : AdTechAction()
    internal data class UserOptOutUpdate(val userOptOut: Boolean?) : AdTechAction()
    internal data class SessionIdUpdate(val sessionId: String?) : AdTechAction()
}
