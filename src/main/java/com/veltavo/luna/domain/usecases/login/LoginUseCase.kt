/*
 * Implements LoginCodeUseCase around a LoginRepository and adds no members.
 */
package com.veltavo.luna.domain.usecases.login

import com.veltavo.luna.domain.repository.LoginRepository

class LoginUseCase(private val loginRepository: LoginRepository) : LoginCodeUseCase
