/*
 * A session is eligible only if it has a user without an age restriction, and a missing user
 * yields false.
 */
package com.veltavo.adtech.comscore.bootstrap

import com.veltavo.adtech.core.models.SessionMetadata

internal class SessionFilter {

    fun isEligible(session: SessionMetadata): Boolean =
        session.user?.let { user -> !user.ageRestriction } ?: false
}
