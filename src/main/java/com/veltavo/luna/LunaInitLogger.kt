package com.veltavo.luna

internal object LunaInitLogger {

    // Suffix appended to a logged value when that value is empty.
    fun emptyDescription(arg: String): String = if (arg.isEmpty()) "is empty" else ""

    /**
     * Brand args log their name and Realm args their URL and name. Any other subtype logs only the
     * shared lines below.
     */
    internal fun logInitialisation(lunaArgs: LunaInitializer.LunaArgs) = with(timber.log.Timber.Forest) {
        d("Luna Sdk Initialisation Logs")
        if (lunaArgs is LunaInitializer.LunaArgs.Brand) {
            d("Brand Initialisation")
            // An empty name logs as "Brand name: is empty", because the suffix follows the value
            // with no separator.
            d("Brand name: ${lunaArgs.name}${emptyDescription(lunaArgs.name)}")
        } else if (lunaArgs is LunaInitializer.LunaArgs.Realm) {
            d("Realm Initialisation")
            d("Realm Url: ${lunaArgs.url}${emptyDescription(lunaArgs.url)}")
            d("Realm Name: ${lunaArgs.name}${emptyDescription(lunaArgs.name)}")
        }
        d("Product: ${lunaArgs.brandId}${emptyDescription(lunaArgs.brandId)}")
        d("Config Name: ${lunaArgs.product}${emptyDescription(lunaArgs.product)}")
        d("Client Id: ${lunaArgs.appVersionName}${emptyDescription(lunaArgs.appVersionName)}")
        d("Os Name: ${lunaArgs.userAgent}${emptyDescription(lunaArgs.userAgent)}")
        d("App Name: ${lunaArgs.configName}${emptyDescription(lunaArgs.configName)}")
        d("App Version Name: ${lunaArgs.clientId}${emptyDescription(lunaArgs.clientId)}")
        d("Home Territory Hint: ${lunaArgs.osName}${emptyDescription(lunaArgs.osName)}")
        d("Brand Id: ${lunaArgs.appName}${emptyDescription(lunaArgs.appName)}")
    }
}
