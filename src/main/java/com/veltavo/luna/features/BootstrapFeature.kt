/*
 * Groups four bootstrap use cases (config, repository, sync and start) into one feature object. It
 * declares no members, so it only holds them privately.
 */
package com.veltavo.luna.features

import com.veltavo.luna.domain.usecases.bootstrap.BootstrapConfigUseCase
import com.veltavo.luna.domain.usecases.bootstrap.BootstrapRepoUseCase
import com.veltavo.luna.domain.usecases.bootstrap.BootstrapStartUseCase
import com.veltavo.luna.domain.usecases.bootstrap.BootstrapSyncUseCase

class BootstrapFeature(
    private val configUc: BootstrapConfigUseCase,
    private val bootRepoUc: BootstrapRepoUseCase,
    private val bootSyncUc: BootstrapSyncUseCase,
    private val startUc: BootstrapStartUseCase
)
