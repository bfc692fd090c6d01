/*
 * Bootstrap start interface with no members; BootstrapStep implements it.
 */
package com.veltavo.luna.domain.usecases.bootstrap

interface BootstrapStartUseCase
