/*
 * Login use case interface with no members; LoginUseCase implements it.
 */
package com.veltavo.luna.domain.usecases.login

interface LoginCodeUseCase
