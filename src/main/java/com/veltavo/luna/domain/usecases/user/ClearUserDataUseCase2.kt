/*
 * Holds the user profile store as its sole constructor property.
 */
package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.login.UserProfileStore

class ClearUserDataUseCase2(val userPersistentDataSource: UserProfileStore)
