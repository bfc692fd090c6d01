/*
 * Implements SonicMetaAccess with the injected SonicClientProvider as its only dependency.
 */
package com.veltavo.luna.data.network

import com.veltavo.luna.data.SonicClientProvider

class SonicClientHandle(
    private val sonicClientProvider: SonicClientProvider
) : SonicMetaAccess
