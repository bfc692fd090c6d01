package com.veltavo.luna.data.state

import com.veltavo.luna.data.login.UserTokenStore
import com.veltavo.luna.domain.models.LoginState
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Luna's state for the life of the process: whether init ran since the process started (the
 * sanity checker restarts the app when it did not) and a stream of state changes. A subscriber that
 * comes after a change still hears the latest one, so what waits for Luna's start runs whatever the order.
 */
class LunaStateMemoryDataSource(private val userTokenStore: UserTokenStore) {

    @Volatile
    private var initialized = false

    private val changes = BehaviorSubject.create<Unit>()

    /**
     * Starts a fresh state: called by init, after which luna counts as initialised.
     */
    fun clear() {
        initialized = true
        changes.onNext(Unit)
    }

    fun isLunaInitialized(): Boolean = initialized

    fun isSignedIn(): Boolean = userTokenStore.getUserStatus() == LoginState.LoggedInState

    fun observeChanges(): Observable<Unit> = changes
}
