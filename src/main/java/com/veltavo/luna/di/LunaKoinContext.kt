package com.veltavo.luna.di

import org.koin.core.Koin
import org.koin.core.KoinApplication

/**
 * Holds luna's isolated Koin application, set by AppModules.start.
 */
object LunaKoinContext {
    lateinit var koinApplication: KoinApplication

    fun getKoin(): Koin = koinApplication.koin
}
