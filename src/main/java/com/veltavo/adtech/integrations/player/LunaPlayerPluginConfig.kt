/*
 * Bundles the player plugin's settings: heartbeat step, session id storage, bootstrap config and
 * an optional PAL nonce provider, with data class equality and copy.
 */
package com.veltavo.adtech.integrations.player

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.services.SessionStore
import com.veltavo.adtech.googlepal.adapter.NonceLifecycle
import com.veltavo.adtech.integrations.luna.bootstrap.BootstrapConfig

internal data class LunaPlayerPluginConfig(
    val heartbeatStep: Duration,
    val userSessionIdStorageProvider: SessionStore,
    val coreConfig: BootstrapConfig,
    val palNonceProvider: NonceLifecycle?,
)
