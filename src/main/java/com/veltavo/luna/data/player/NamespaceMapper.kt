package com.veltavo.luna.data.player

/**
 * Names the server-side player-attributes namespace of a profile: one namespace per profile.
 */
class NamespaceMapper {
    fun toNamespace(profileId: String): String = profileId
}
