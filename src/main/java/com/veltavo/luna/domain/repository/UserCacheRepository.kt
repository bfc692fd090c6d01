package com.veltavo.luna.domain.repository

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * The signed-in user's session: its stream of subject ids and the logout that clears it.
 */
interface UserCacheRepository {
    fun getSubjectToken(): Observable<String>

    fun logout(): Completable
}
