/*
 * Session checks for the eligibility filters. A session whose user is null counts as age
 * restricted, and so as flagged.
 */
@file:JvmName("SessionChecks")

package com.veltavo.adtech.core.modules

import com.veltavo.adtech.core.models.SessionMetadata

internal fun isFlagged(session: SessionMetadata): Boolean = isUserAgeRestricted(session)

internal fun isUserAgeRestricted(session: SessionMetadata): Boolean = session.user?.ageRestriction ?: true
