/*
 * Holds a Sonic repository privately and exposes no members.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.SonicApiRepository

class RepositoryUseCase(
    private val repository: SonicApiRepository
)
