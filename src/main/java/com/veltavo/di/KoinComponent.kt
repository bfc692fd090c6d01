package com.veltavo.di

import discovery.koin.core.Koin

/**
 * A Koin component that resolves from the player's own Koin instance ([KoinHolder]) rather than a
 * global one; the implementer hands in the instance.
 */
interface KoinComponent : discovery.koin.core.component.KoinComponent {
    val koinInstance: Koin

    override fun getKoin(): Koin = koinInstance
}
