package com.veltavo.luna.data.network

/**
 * Locates the current sonic client.
 */
interface SonicClientLocator
