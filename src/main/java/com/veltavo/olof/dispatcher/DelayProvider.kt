package com.veltavo.olof.dispatcher

import com.veltavo.olof.api.ApiResult
import io.reactivex.Observable
import io.reactivex.Single

interface DelayProvider {
    /**
     * Maps each API result to a timer controlling when the next batch is sent.
     */
    fun Observable<ApiResult>.createDelays(): Observable<Single<Long>>
}
