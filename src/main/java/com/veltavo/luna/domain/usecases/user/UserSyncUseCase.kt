package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.domain.repository.UserCacheRepository
import io.reactivex.Observable

/**
 * Profile changes, read from the session repository's selected-profile stream.
 */
class UserSyncUseCase(private val userRepository: UserCacheRepository) : ObserveProfileChangeUseCase {
    override fun observe(): Observable<String> = userRepository.observeSelectedProfileId()
}
