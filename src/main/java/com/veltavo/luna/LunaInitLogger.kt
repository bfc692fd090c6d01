/*
 * Writes the SDK's initialisation arguments to the debug log through Timber, one line per field.
 * Brand or realm lines are added depending on the arguments' subtype.
 */
package com.veltavo.luna

internal object LunaInitLogger {

    // Suffix appended to a logged value when that value is empty.
    fun emptyDescription(arg: String): String = if (arg.isEmpty()) "is empty" else ""

    /**
     * The suffix is appended with no space, so an empty clientId logs "Client Id: is empty", while
     * a non-empty value is logged with no suffix.
     */
    internal fun logInitialisation(lunaArgs: LunaInitializer.LunaArgs) = with(timber.log.Timber.Forest) {
        d("Luna Sdk Initialisation Logs")
        // Only the Brand and Realm subtypes add extra lines; any other subtype logs just the
        // shared fields below.
        if (lunaArgs is LunaInitializer.LunaArgs.Brand) {
            d("Brand Initialisation")
            d("Brand name: ${lunaArgs.brand}${emptyDescription(lunaArgs.brand)}")
        } else if (lunaArgs is LunaInitializer.LunaArgs.Realm) {
            d("Realm Initialisation")
            d("Realm Url: ${lunaArgs.url}${emptyDescription(lunaArgs.url)}")
            d("Realm Name: ${lunaArgs.realm}${emptyDescription(lunaArgs.realm)}")
        }
        d("Product: ${lunaArgs.product}${emptyDescription(lunaArgs.product)}")
        d("Config Name: ${lunaArgs.configName}${emptyDescription(lunaArgs.configName)}")
        d("Client Id: ${lunaArgs.clientId}${emptyDescription(lunaArgs.clientId)}")
        d("Os Name: ${lunaArgs.osName}${emptyDescription(lunaArgs.osName)}")
        d("App Name: ${lunaArgs.appName}${emptyDescription(lunaArgs.appName)}")
        d("App Version Name: ${lunaArgs.appVersionName}${emptyDescription(lunaArgs.appVersionName)}")
        d("Home Territory Hint: ${lunaArgs.homeTerritoryHint}${emptyDescription(lunaArgs.homeTerritoryHint)}")
        d("Brand Id: ${lunaArgs.brandId}${emptyDescription(lunaArgs.brandId)}")
    }
}
