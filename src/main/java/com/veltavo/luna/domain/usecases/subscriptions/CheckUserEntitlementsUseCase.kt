package com.veltavo.luna.domain.usecases.subscriptions

import io.reactivex.Single

interface CheckUserEntitlementsUseCase {
    /**
     * Whether the user's entitlements let them watch.
     */
    fun hasEntitlements(): Single<Boolean>
}
