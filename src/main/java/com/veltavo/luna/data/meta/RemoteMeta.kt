package com.veltavo.luna.data.meta

import com.veltavo.sonicclient.model.SMeta

/**
 * The server meta the content API sends with its answers: the site id and the main territory.
 */
data class RemoteMeta(
    val siteId: String,
    val mainTerritoryCode: String
)

fun SMeta.toRemoteMeta(): RemoteMeta = RemoteMeta(siteId.orEmpty(), mainTerritoryCode)
