/*
 * Implements the user data update interface, holding the API repository and the profile store as
 * public properties.
 */
package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.login.UserProfileStore

class UserRepositoryUseCaseImpl(
    val sonicRepository: SonicApiRepository,
    val userPersistentDataSource: UserProfileStore
) : UpdateUserDataUseCase
