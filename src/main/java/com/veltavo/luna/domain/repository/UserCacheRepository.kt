package com.veltavo.luna.domain.repository

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * The signed-in user's session: its stream of selected profile ids and the logout that clears it.
 */
interface UserCacheRepository {
    fun observeSelectedProfileId(): Observable<String>

    fun logout(): Completable
}
