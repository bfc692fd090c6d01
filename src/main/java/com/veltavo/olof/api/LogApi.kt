package com.veltavo.olof.api

import com.veltavo.olof.dispatcher.Dispatch
import com.veltavo.olof.system.SystemLog
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Interface for posting logs to the LaaS API.
 */
public interface LogApi {

    public fun observeResults(): Observable<SystemLog<LaaSApiErrorResponse>>

    /**
     * Emits one ApiResult per batch; error details are reported through observeResults instead.
     */
    public fun dispatchLogs(logs: List<Dispatch>): Single<ApiResult>
}
