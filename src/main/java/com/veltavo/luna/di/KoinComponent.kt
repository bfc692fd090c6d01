package com.veltavo.luna.di

import org.koin.core.Koin

/**
 * Koin component bound to luna's own container (LunaKoinContext) rather than the global one, so
 * org.koin.core.get/inject on its implementers resolve from luna's graph.
 */
interface KoinComponent : org.koin.core.KoinComponent {
    override fun getKoin(): Koin = LunaKoinContext.getKoin()
}
