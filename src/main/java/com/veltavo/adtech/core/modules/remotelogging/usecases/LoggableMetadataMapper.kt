/*
 * Converts session metadata into its loggable form, redacting the advertising ID, email and user
 * ID and copying the other fields unchanged. Nested OneTrust and user data go through their own
 * conversions, and a null nested object stays null. The conversions are member extensions, so
 * callers need a mapper instance in scope.
 */
package com.veltavo.adtech.core.modules.remotelogging.usecases

import com.veltavo.adtech.core.models.OneTrustMetadata
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.User
import com.veltavo.adtech.core.modules.remotelogging.models.LoggableOneTrustMetadata
import com.veltavo.adtech.core.modules.remotelogging.models.LoggableSessionMetadata
import com.veltavo.adtech.core.modules.remotelogging.models.LoggableUser
import com.veltavo.adtech.core.remotelogging.redactAdvertisingId
import com.veltavo.adtech.core.remotelogging.redactEmail
import com.veltavo.adtech.core.remotelogging.redactUserId

internal class LoggableMetadataMapper {

    fun OneTrustMetadata.toLoggableOneTrustMetadata(): LoggableOneTrustMetadata =
        LoggableOneTrustMetadata(
            advertising = advertising,
            consentToken = consentToken,
            essential = essential,
            measurePerformance = measurePerformance,
            personalization = personalization,
            socialMedia = socialMedia,
            iabString = iabString,
        )

    /**
     * A null advertising ID, OneTrust block or user is kept as null rather than passed to a
     * redactor.
     */
    internal fun SessionMetadata.toLoggableSessionMetadata() =
        LoggableSessionMetadata(
            advertisingId = advertisingId?.redactAdvertisingId(),
            collectionId = collectionId,
            isLoggedIn = isLoggedIn,
            limitAdTracking = limitAdTracking,
            oneTrustMetadata = oneTrustMetadata?.toLoggableOneTrustMetadata(),
            sessionId = sessionId,
            user = user?.toLoggableUser(),
            userOptOut = userOptOut,
        )

    /**
     * Subscriber status and age restriction are copied as they are; only the email and user ID are
     * redacted.
     */
    fun User.toLoggableUser(): LoggableUser =
        LoggableUser(
            isSubscriber = isSubscriber,
            ageRestriction = ageRestriction,
            email = email?.redactEmail(),
            userId = userId?.redactUserId(),
        )
}
