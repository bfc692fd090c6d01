package com.veltavo.tve.domain.usecases

import com.veltavo.luna.features.UserFeature

/**
 * UseCase responsible for retrieving the userIdentifier from Luna SDK.
 *
 */
class UserIdentifierUseCase(private val userFeature: UserFeature) {
    /**
     * Returns the legacy user id, which may be null.
     */
    fun getUserIdentifier(): String? = userFeature.userIdLegacy
}
