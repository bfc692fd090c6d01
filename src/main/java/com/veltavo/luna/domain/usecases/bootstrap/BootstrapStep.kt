/*
 * Implements BootstrapStartUseCase around a BootstrapRepository and adds no members.
 */
package com.veltavo.luna.domain.usecases.bootstrap

import com.veltavo.luna.domain.repository.BootstrapRepository

class BootstrapStep(private val bootstrapRepository: BootstrapRepository) : BootstrapStartUseCase
