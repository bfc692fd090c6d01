/*
 * Describes the device, operating system, client type, advertising id and connection of the app
 * sending events; each enum carries its wire string in value.
 */
package com.veltavo.android.events.payloads

/** The device, system and connection an app's events come from. */
class ClientAttributes(
    val device: ClientDevice,
    val os: OperatingSystem,
    val type: ClientType,
    val advertisingId: String,
    val limitAdTracking: Boolean,
    val connectionType: ConnectionType,
) {
    /**
     * ClientDevice is a data class, so equality and copies follow its four nullable fields.
     */
    data class ClientDevice(
        val brand: String?,
        val manufacturer: String?,
        val model: String?,
        val version: String?,
    )

    /**
     * Unlike ClientDevice, name and version are mutable and set through setters after
     * construction.
     */
    class OperatingSystem {
        private var name: String? = null
        private var version: String? = null

        fun setName(name: String?) {
            this.name = name
        }

        fun getName(): String? = name

        fun setVersion(version: String?) {
            this.version = version
        }

        fun getVersion(): String? = version
    }

    enum class ClientType(val value: String) {
        MOBILE("mobile"),
        TABLET("tablet"),
        SETTOP("settop"),
    }

    enum class ConnectionType(val value: String) {
        UNKNOWN("unknown"),
        WIFI("wifi"),
        ETHERNET("ethernet"),
        CELLULAR("cellular"),
    }
}
