/*
 * A login use case built from LoginRepository and LunaErrorMapper, declaring no members of its
 * own.
 */
package com.veltavo.luna.domain.usecases.login

import com.veltavo.luna.domain.repository.LoginRepository
import com.veltavo.luna.mappers.LunaErrorMapper

class BasicAuthenticationUseCase(
    private val loginRepository: LoginRepository,
    private val lunaErrorMapper: LunaErrorMapper
)
