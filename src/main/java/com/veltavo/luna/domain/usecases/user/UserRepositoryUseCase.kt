/*
 * Implements GetCachedUserUseCase around the session repository and adds no members.
 */
package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.domain.repository.UserCacheRepository

class UserRepositoryUseCase(private val userRepository: UserCacheRepository) : GetCachedUserUseCase
