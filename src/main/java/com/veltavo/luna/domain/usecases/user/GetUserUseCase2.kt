/*
 * Exposes the Sonic API repository and the user profile store as public properties, with no other
 * members.
 */
package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.login.UserProfileStore

class GetUserUseCase2(
    val sonicRepository: SonicApiRepository,
    val userPersistentDataSource: UserProfileStore
)
