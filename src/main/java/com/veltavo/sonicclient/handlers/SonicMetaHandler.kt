package com.veltavo.sonicclient.handlers

import com.veltavo.sonicclient.model.SMeta
import io.reactivex.Observable

/**
 * Receives the meta block of every sonic document.
 */
interface SonicMetaHandler {
    fun metaObservable(): Observable<SMeta>
    fun handleMeta(meta: SMeta)
}
