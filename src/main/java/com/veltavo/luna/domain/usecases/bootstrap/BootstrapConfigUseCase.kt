/*
 * A bootstrap use case that holds the BootstrapRepository it is built with.
 */
package com.veltavo.luna.domain.usecases.bootstrap

import com.veltavo.luna.domain.repository.BootstrapRepository

class BootstrapConfigUseCase(private val bootstrapRepository: BootstrapRepository)
