package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.meta.MetaPersistentDataSource

/**
 * The user's main territory code, as the last /meta answer stored it.
 */
class GetUserTerritoryUseCase(private val metaPersistentDataSource: MetaPersistentDataSource)
