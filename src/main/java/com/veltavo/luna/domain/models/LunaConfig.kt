package com.veltavo.luna.domain.models

import com.veltavo.sonicclient.model.SConfig

/**
 * A client config loaded from Sonic: its id, name and the raw config tree.
 */
data class LunaConfig(
    val id: String,
    val name: String,
    val config: Map<String, Any?>
) {
    companion object {
        fun from(config: SConfig): LunaConfig = LunaConfig(
            id = config.id.orEmpty(),
            name = config.name.orEmpty(),
            config = config.config.orEmpty()
        )
    }
}
