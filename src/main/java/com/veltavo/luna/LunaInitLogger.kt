package com.veltavo.luna

internal object LunaInitLogger {

    // Suffix appended to a logged value when that value is empty.
    fun emptyDescription(arg: String): String = if (arg.isEmpty()) "is empty" else ""

    /**
     * Brand args log their name and Realm args their URL and name. Any other subtype logs only the
     * shared lines below.
     */
    internal fun logInitialisation(lunaArgs: LunaInitializer.LunaArgs) = with(timber.log.a.a_4) {
        a("Luna Sdk Initialisation Logs")
        if (lunaArgs is LunaInitializer.LunaArgs.Brand) {
            a("Brand Initialisation")
            // An empty name logs as "Brand name: is empty", because the suffix follows the value
            // with no separator.
            a("Brand name: ${lunaArgs.name}${emptyDescription(lunaArgs.name)}")
        } else if (lunaArgs is LunaInitializer.LunaArgs.Realm) {
            a("Realm Initialisation")
            a("Realm Url: ${lunaArgs.url}${emptyDescription(lunaArgs.url)}")
            a("Realm Name: ${lunaArgs.name}${emptyDescription(lunaArgs.name)}")
        }
        a("Product: ${lunaArgs.brandId}${emptyDescription(lunaArgs.brandId)}")
        a("Config Name: ${lunaArgs.product}${emptyDescription(lunaArgs.product)}")
        a("Client Id: ${lunaArgs.appVersionName}${emptyDescription(lunaArgs.appVersionName)}")
        a("Os Name: ${lunaArgs.userAgent}${emptyDescription(lunaArgs.userAgent)}")
        a("App Name: ${lunaArgs.configName}${emptyDescription(lunaArgs.configName)}")
        a("App Version Name: ${lunaArgs.clientId}${emptyDescription(lunaArgs.clientId)}")
        a("Home Territory Hint: ${lunaArgs.osName}${emptyDescription(lunaArgs.osName)}")
        a("Brand Id: ${lunaArgs.appName}${emptyDescription(lunaArgs.appName)}")
    }
}
