/*
 * Reads the stored user id synchronously from the profile store, with no network call.
 */
package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.login.UserProfileStore

class GetLoggedInUserIdUseCase(private val userPersistentDataSource: UserProfileStore) {

    fun getUserId(): String = userPersistentDataSource.getUserId()
}
