/*
 * Exposes the meta stream from the Sonic meta handler, converting each SMeta into a RemoteMeta as
 * it arrives.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.meta.RemoteMeta
import com.veltavo.luna.data.meta.toRemoteMeta
import com.veltavo.sonicclient.handlers.SonicMetaHandler
import com.veltavo.sonicclient.model.SMeta
import io.reactivex.Observable

class MetaUseCase(
    private val sonicMetaHandler: SonicMetaHandler
) {

    fun getMeta(): Observable<RemoteMeta> {
        return sonicMetaHandler.metaObservable().map(SMeta::toRemoteMeta)
    }
}
