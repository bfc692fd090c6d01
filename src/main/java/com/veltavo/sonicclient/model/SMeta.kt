package com.veltavo.sonicclient.model

/**
 * The "meta" block sonic sends with a document: the site and the territory of the request.
 */
data class SMeta(
    val siteId: String?,
    val mainTerritoryCode: String
)
