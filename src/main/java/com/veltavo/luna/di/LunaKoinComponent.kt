package com.veltavo.luna.di

/**
 * Component of the SDK's public classes; resolves from luna's container like [KoinComponent].
 */
interface LunaKoinComponent : KoinComponent
