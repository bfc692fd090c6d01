package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.login.UserProfileStore
import io.reactivex.Observable

class GetAuthTokenUseCase(private val userPersistentDataSource: UserProfileStore) {
    /**
     * Exposes the profile store's user id stream.
     */
    fun observeUserId(): Observable<String> = userPersistentDataSource.observeUserId()
}
