/*
 * Client use case interface with no members; ClientUseCaseImpl implements it.
 */
package com.veltavo.luna.domain.usecases.client

interface ClientUseCase
