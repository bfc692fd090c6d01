package com.veltavo.luna.data.repository

import com.veltavo.luna.data.datasources.UserCacheDataSource
import com.veltavo.luna.domain.repository.UserCacheRepository

/**
 * The session repository together with the in-memory user cache.
 */
internal class UserDataRepository(
    private val userCacheDataSource: UserCacheDataSource,
    private val userRepository: UserCacheRepository
) : UserCacheRepository by userRepository
