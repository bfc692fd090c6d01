package com.veltavo.tve.domain.usecases

import com.veltavo.luna.features.UserFeature
import com.veltavo.tve.domain.publisher.UserIdObserver
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Follows the sonic user id that Luna stores and tells the user-id observer of each new,
 * non-empty id, for the life of the process.
 */
class ObserveSonicUserIdChanged(
    private val userFeature: UserFeature,
    private val userIdObserver: UserIdObserver,
) {

    fun execute(): Disposable = userFeature.observeUserIdChangeStream()
        .filter { it.isNotEmpty() }
        .distinctUntilChanged()
        .subscribe(userIdObserver::onUserIdChanged) { Timber.e(it) }
}
