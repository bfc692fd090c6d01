/*
 * A login use case holding a LoginRepository, with no members.
 */
package com.veltavo.luna.domain.usecases.login

import com.veltavo.luna.domain.repository.LoginRepository

class LinkDeviceUseCase(private val repository: LoginRepository)
