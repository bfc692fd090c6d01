/*
 * Implements ConfigProvider over a config store and repository, adding no members.
 */
package com.veltavo.luna.data

class ConfigProviderImpl(
    private val lunaConfigStore: LunaConfigStore,
    private val sonicRepository: SonicApiRepository
) : ConfigProvider
