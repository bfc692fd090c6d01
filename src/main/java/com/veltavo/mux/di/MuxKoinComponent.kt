package com.veltavo.mux.di

import discovery.koin.core.Koin
import discovery.koin.core.component.KoinComponent

/**
 * A Koin component that resolves from the Mux plugin's own Koin instead of the global one.
 */
interface MuxKoinComponent : KoinComponent {
    fun getKoinInstance(): Koin

    override fun getKoin(): Koin = getKoinInstance()
}
