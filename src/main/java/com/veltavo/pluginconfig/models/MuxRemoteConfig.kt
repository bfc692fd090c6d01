package com.veltavo.pluginconfig.models

/**
 * The Mux analytics settings the app hands the player's Mux plugin: the environment key from the
 * remote config, the app's name, and the player's name and version.
 */
data class MuxRemoteConfig(
    val environmentKey: String,
    val appName: String,
    val playerName: String,
    val playerVersion: String
)
