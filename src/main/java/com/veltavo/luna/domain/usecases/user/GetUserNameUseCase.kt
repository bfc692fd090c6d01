/*
 * A user use case holding a UserProfileStore, with no members.
 */
package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.login.UserProfileStore

class GetUserNameUseCase(private val userPersistentDataSource: UserProfileStore)
