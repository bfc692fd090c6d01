/*
 * Returns the selected profile id from the profile store as the user token.
 */
package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.login.UserProfileStore

class GetUserTokenUseCase(private val userPersistentDataSource: UserProfileStore) {

    fun getUserToken():String{
        return userPersistentDataSource.getSelectedProfileId()
    }
}
