/*
 * Implements SonicClientLocator, keeping the SonicClientProvider it was constructed with.
 */
package com.veltavo.luna.data.network

import com.veltavo.luna.data.SonicClientProvider

class SonicClientLocatorImpl(
    private val sonicClientProvider: SonicClientProvider
) : SonicClientLocator
