package com.veltavo.adtech.integrations.luna

/**
 * The ad-tech SDK's name for the config the host app hands to a Luna session ([LunaAdTechConfig]).
 */
typealias LunaConfig = LunaAdTechConfig
