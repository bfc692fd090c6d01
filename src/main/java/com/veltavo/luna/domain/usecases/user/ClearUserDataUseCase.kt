package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.domain.repository.UserCacheRepository
import io.reactivex.Completable

/**
 * Clears the session's tokens through the session repository.
 */
class ClearUserDataUseCase(private val userRepository: UserCacheRepository) {
    operator fun invoke(): Completable = userRepository.logout()
}
