/*
 * Takes a Sonic repository into a private field and offers no operations.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.SonicApiRepository

class SonicRepositoryUseCase(
    private val sonicRepository: SonicApiRepository
)
