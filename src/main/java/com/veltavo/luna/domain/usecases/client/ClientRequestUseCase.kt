/*
 * A suspending contract taking a LunaArgs realm; ClientAccessUseCase implements it.
 */
package com.veltavo.luna.domain.usecases.client

import com.veltavo.luna.LunaInitializer.LunaArgs

interface ClientRequestUseCase {
    suspend fun initClient(realm: LunaArgs.Realm)
}
