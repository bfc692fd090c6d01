/*
 * A bootstrap sync use case holding a BootstrapRepository, with no members.
 */
package com.veltavo.luna.domain.usecases.bootstrap

import com.veltavo.luna.domain.repository.BootstrapRepository

class BootstrapSyncUseCase(private val bootstrapRepository: BootstrapRepository)
