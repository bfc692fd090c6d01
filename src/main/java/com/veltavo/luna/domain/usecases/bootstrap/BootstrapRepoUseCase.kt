/*
 * A bootstrap use case over BootstrapRepository, with no members of its own.
 */
package com.veltavo.luna.domain.usecases.bootstrap

import com.veltavo.luna.domain.repository.BootstrapRepository

class BootstrapRepoUseCase(private val bootstrapRepository: BootstrapRepository)
